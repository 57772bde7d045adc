package workbook;

/**
 * A picture that belongs to one cell of a sheet: the cell's row and column and the picture as PNG
 * bytes. No bytes means the cell holds no picture.
 */
public class ExcelInfo {
    int row;
    int column;
    byte[] data;

    public ExcelInfo(int row, int column, byte[] data) {
        this.row = row;
        this.column = column;
        this.data = data;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean hasPicture() {
        return data != null && data.length > 0;
    }
}
