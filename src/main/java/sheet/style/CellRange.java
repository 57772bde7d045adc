/*
 * Describes a rectangular block of cells by its inclusive corner coordinates and precomputes every
 * position inside it. Equality and hashing use only the four bounds, so two ranges with the same
 * corners act as the same map key.
 */
package sheet.style;

import java.util.ArrayList;
import java.util.Objects;

public class CellRange {
	ArrayList<CellPosition> cells = new ArrayList<CellPosition>();
	int minX;
    int minY;
    int maxX;
    int maxY;
	CellPosition topLeft;
    CellPosition bottomRight;

    public CellRange(int x1, int y1, int x2, int y2) {
        minX = Math.round(x1);
        minY = Math.round(y1);
        maxX = Math.round(x2);
        maxY = Math.round(y2);
        topLeft = new CellPosition(x1, y1);
        bottomRight = new CellPosition(x2, y2);
        cells = new ArrayList<CellPosition>();
        // Fills the list column by column: for (0,0) to (1,2) it holds (0,0), (0,1), (0,2), (1,0),
        // (1,1), (1,2); if x2 is below x1 or y2 is below y1, the list stays empty.
        for (int x = minX; x <= maxX; x++) {

            for (int y = minY; y <= maxY; y++) {
                cells.add(new CellPosition(x, y));
            }
        }
    }

    public ArrayList<CellPosition> getCells() {
        return cells;
    }

    public CellPosition getTopLeft() {
        return topLeft;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinX() {
        return minX;
    }

    public CellPosition getBottomRight() {
        return bottomRight;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxX() {
        return maxX;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (CellRange.class != obj.getClass())
            return false;

        CellRange other = (CellRange) obj;
        return minX == other.minX &&
                minY == other.minY &&
                maxX == other.maxX &&
                maxY == other.maxY;
    }

    /**
     * Bounds are inclusive, so rows 2 through 4 give a height of 3.
     */
    public int getHeight()
    {
        return (maxY - minY) + 1;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minX, minY, maxX, maxY);
    }

    /**
     * Columns 2 through 4 likewise give a width of 3.
     */
    public int getWidth() {
        return maxX-minX+1;
    }
}
