// Stand-in for SmartTable (com.bin.david.form, not served): the selected block of cells (an anchor cell plus an end cell), -1 when nothing is selected.
package com.bin.david.form.core;

import com.bin.david.form.data.CellRange;

public class SelectionOperation {
    private int selectRow = -1;
    private int selectColumn = -1;
    private int endRow = -1;
    private int endColumn = -1;

    public int getSelectRow() {
        return selectRow;
    }

    public int getSelectColumn() {
        return selectColumn;
    }

    public boolean isSelected() {
        return selectRow >= 0 && selectColumn >= 0;
    }

    /**
     * Selects one cell; it becomes the anchor and the end of the block.
     */
    public void setSelectCell(int row, int column) {
        selectRow = row;
        selectColumn = column;
        endRow = row;
        endColumn = column;
    }

    /**
     * Selects the block from the anchor (row, column) to (endRow, endColumn).
     */
    public void setSelectRange(int row, int column, int endRow, int endColumn) {
        selectRow = row;
        selectColumn = column;
        this.endRow = endRow;
        this.endColumn = endColumn;
    }

    public void setSelectEnd(int endRow, int endColumn) {
        this.endRow = endRow;
        this.endColumn = endColumn;
    }

    /**
     * The selected block with first before last, or null when nothing is selected.
     */
    public CellRange getSelectRange() {
        if (!isSelected()) {
            return null;
        }
        return new CellRange(Math.min(selectRow, endRow), Math.max(selectRow, endRow), Math.min(selectColumn, endColumn), Math.max(selectColumn, endColumn));
    }
}
