/*
 * Mutable holder for one spreadsheet edit: an operation type, an index, a CellRange kept in the
 * field named style, old and new values, and optional StyleOptions. Besides passing the context to
 * BaseOperation, the constructor sets only index, type and style, so oldValue, newValue and
 * options stay null until their setters run. The nested CellArea, RowGroup and StyleOptions
 * classes are plain beans whose setters assign without checks.
 */
package spreadsheet;

import com.aspose.cells.StyleFlag;

import java.util.List;

import max.main.MaxContext;
import operations.BaseOperation;
import sheet.style.Cell2;
import sheet.CellRange;

public class CellsOperation extends BaseOperation {
    /**
     * The int given to each constant is not stored, so only name() and ordinal() can be read back.
     * The ordinals do not follow those ints: InsertRow has ordinal 4 although it is declared with
     * 14.
     */
    public enum OperationType {
        Normal(0),
        MultipleStyle(1),
        DeleteCell(2),
        InsertCell(3),
        InsertRow(14),
        InsertColumn(15),
        DeleteRow(16),
        DeleteColumn(17),
        InsertShape(21),
        DeleteShape(22),
        InsertImage(23),
        ResetShape(24);
        OperationType(int i) {

        }
    }
    /**
     * Holds start and end row and column plus a CellRange. row has no setter, so code outside this
     * package always reads 0 from getRow.
     */
    public static class CellArea{
        public CellArea() {

        }

        CellRange cell;
        int row;
        int endRow;
        int endColumn;
        int column;

        public CellRange getCell() {
            return cell;
        }

        public int getEndRow() {
            return endRow;
        }

        public int getEndColumn() {
            return endColumn;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public void setCell(CellRange cell) {
            this.cell = cell;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        public void setEndColumn(int endColumn) {
            this.endColumn = endColumn;
        }

    }

    /**
     * count is set separately from rows and is not derived from rows.size().
     */
    public static class RowGroup{
        public RowGroup() {

        }

        int count;
        List<Cell2> rows;

        public int getCount() {
            return count;
        }

        public List<Cell2> getRows() {
            return rows;
        }

        public void setRows(List<Cell2> rows) {
            this.rows = rows;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void applyTo(CellRange cell) {

        }
    }
    /**
     * Holds the settings for a style change over many cells: two Cell2 lists, an index range, a
     * StyleFlag and two booleans.
     */
    public static class StyleOptions {
        public StyleOptions() {

        }

        List<Cell2> cells;
        List<Cell2> otherCells;
        /**
         * Both indices start at -1, so reading them before the setters run gives -1 rather than 0.
         */
        int startIndex = -1;
        int endIndex = -1;
        /**
         * Stays null until setStyleFlag runs. Both booleans default to false.
         */
        StyleFlag styleFlag;
        boolean autoFit = false;
        boolean keepFormat = false;

        public List<Cell2> getCells() {
            return cells;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public List<Cell2> getOtherCells() {
            return otherCells;
        }

        public StyleFlag getStyleFlag() {
            return styleFlag;
        }

        public boolean isAutoFit() {
            return autoFit;
        }

        public boolean isKeepFormat() {
            return keepFormat;
        }

        public void setAutoFit(boolean autoFit) {
            this.autoFit = autoFit;
        }

        public void setCells(List<Cell2> cells) {
            this.cells = cells;
        }

        public void setKeepFormat(boolean keepFormat) {
            this.keepFormat = keepFormat;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setOtherCells(List<Cell2> otherCells) {
            this.otherCells = otherCells;
        }

        public void setStyleFlag(StyleFlag styleFlag) {
            this.styleFlag = styleFlag;
        }

    }

    OperationType operationType;

    Object oldValue;
    Object newValue;
    CellRange style;
    int index;
    /**
     * Not set by the constructor, so getOptions returns null until setOptions runs.
     */
    StyleOptions options;

    /**
     * Uses the setters rather than direct field writes, so a subclass that overrides one of these
     * setters has its override run during construction.
     */
    public CellsOperation(MaxContext acontext, int index, CellRange style, OperationType operationType) {
        super(acontext);
        this.setIndex(index);
        this.setOperationType(operationType);
        this.setStyle(style);
    }

    public CellsOperation.OperationType getOperationType() {
        return operationType;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public CellRange getStyle() {
        return style;
    }

    public int getIndex() {
        return index;
    }

    public StyleOptions getOptions() {
        return options;
    }

    public void setOperationType(CellsOperation.OperationType operationType) {
        this.operationType = operationType;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public void setStyle(CellRange style) {
        this.style = style;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOptions(StyleOptions options) {
        this.options = options;
    }
}
