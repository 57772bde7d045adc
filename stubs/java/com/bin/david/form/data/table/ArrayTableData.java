// Stand-in for SmartTable (com.bin.david.form, not served): table data given as a two-dimensional array of columns (data[column][row]), with its draw format, text format and merged blocks.
package com.bin.david.form.data.table;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayTableData<T> {
    private final T[][] data;
    private final TextDrawFormat<T> drawFormat;
    private final List<Column<T>> columns = new ArrayList<>();
    private IFormat<T> format;
    private List<CellRange> userCellRange = new ArrayList<>();

    private ArrayTableData(String tableName, T[][] data, TextDrawFormat<T> drawFormat) {
        this.data = data;
        this.drawFormat = drawFormat == null ? new TextDrawFormat<T>() : drawFormat;
        for (int i = 0; i < data.length; i++) {
            List<T> list = data[i] == null ? new ArrayList<T>() : Arrays.asList(data[i]);
            columns.add(new Column<T>(list));
        }
    }

    /**
     * The table and tableName arguments are not used in this stub, unlike SmartTable, whose
     * ArrayTableData keeps tableName as the table's name.
     */
    public static <T> ArrayTableData<T> create(SmartTable<T> table, String tableName, T[][] data, TextDrawFormat<T> drawFormat) {
        return new ArrayTableData<>(tableName, data, drawFormat);
    }

    /**
     * Turns rows (data[row][column]) into columns (result[column][row]). Short rows leave null
     * entries in the columns they do not reach.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[][] transformColumnArray(T[][] rowArray) {
        int rows = rowArray.length;
        int cols = 0;
        for (T[] row : rowArray) {
            if (row != null && row.length > cols) {
                cols = row.length;
            }
        }
        Class<?> type = rowArray.getClass().getComponentType().getComponentType();
        T[][] result = (T[][]) Array.newInstance(type, cols, rows);
        for (int r = 0; r < rows; r++) {
            T[] row = rowArray[r];
            if (row == null) {
                continue;
            }
            for (int c = 0; c < row.length; c++) {
                result[c][r] = row[c];
            }
        }
        return result;
    }

    public T[][] getData() {
        return data;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    public TextDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public IFormat<T> getFormat() {
        return format;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    public List<CellRange> getUserCellRange() {
        return userCellRange;
    }

    public void setUserCellRange(List<CellRange> userCellRange) {
        this.userCellRange = userCellRange == null ? new ArrayList<CellRange>() : userCellRange;
    }

    public int getColumnCount() {
        return data.length;
    }

    public int getRowCount() {
        int rows = 0;
        for (T[] column : data) {
            if (column != null && column.length > rows) {
                rows = column.length;
            }
        }
        return rows;
    }

    public T getCell(int col, int row) {
        if (col < 0 || col >= data.length || data[col] == null || row < 0 || row >= data[col].length) {
            return null;
        }
        return data[col][row];
    }
}
