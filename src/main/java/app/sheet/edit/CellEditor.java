/*
 * Applies user edits to the active worksheet of a SpreadDocument through the Aspose Cells model
 * and the Cell2 snapshots that the view adapter hands out. Attribute setters take one of two
 * paths. With no cells given, they build a CellStyle and a StyleFlag naming one attribute and pass
 * both to applyStyle2. With cells given, they change each Cell2 style in place and call
 * commitChanges, which diffs the list against the sheet's current data and writes only the
 * differences. Structural edits run through TaskRunner, push a CellsOperation onto the UndoStack
 * shared with Styler, then re-collect row heights, column widths and merged ranges and clear the
 * adapter cache. In CellRange, X is the row and Y the column.
 */
package app.sheet.edit;

import android.graphics.Paint;
import android.graphics.Rect;

import com.aspose.cells.Cell;
import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.aspose.cells.Row;
import com.aspose.cells.Style;
import com.aspose.cells.StyleFlag;
import com.aspose.cells.Worksheet;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mimevan.excelzl.manager.base.BaseManager;

import callbacks.ResultCallback;
import format.NumberFormatter;
import max.main.MaxContext;
import sheet.style.BorderLine;
import sheet.style.BorderStyle;
import sheet.style.Cell2;
import sheet.style.CellPosition;
import model.CellRange;
import sheet.style.CellStyle;
import sheet.style.HorizontalAlignment;
import sheet.style.Picture2;
import sheet.style.TextDecoration;
import sheet.style.VerticalAlignment;
import spreadsheet.CellsOperation;
import util.ColorParser;
import util.NumericCheck;
import util.TaskRunner;

/**
 * The class's own fields are only the document, its undo stack and the Styler built on that stack,
 * all fixed at construction. Each method reads the active worksheet afresh when it runs, so
 * switching sheets between calls changes where later edits land.
 */
public class CellEditor extends BaseManager {

    public static CellEditor create(MaxContext context, SpreadDocument sheet) {
        return new CellEditor(context, sheet);
    }

    /**
     * Each editor gets a new UndoStack, and that same stack is handed to Styler, so Styler and
     * this editor share one undo history.
     */
    public CellEditor(MaxContext context, SpreadDocument sheet) {
        super(context);
        this.sheet = sheet;
        this.history = UndoStack.create(this.context);
        styler = Styler.create(this.context, sheet, history);
    }

    /**
     * The style queries read from getCellStyle and fall back to a default when it returns null:
     * false for the boolean flags, center for vertical alignment and general for horizontal
     * alignment.
     */
    public boolean isItalic() {
        CellStyle style = getCellStyle();
        if(style != null) return style.isItalic();
        return false;
    }

    /**
     * Without cells, the StyleFlag marks only wrap text, so only that attribute is flagged for
     * application to the selection, and an undo record is requested. With cells, each Cell2 must
     * already carry a non-null style, because it is changed in place before commitChanges compares
     * it with the sheet.
     */
    public void setWrapText(List<Cell2> cells, boolean wrap, Runnable callback) {
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setWrapText(true);
            CellStyle style = new CellStyle();
            style.setWrapText(wrap);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells){
                c.getStyle().setWrapText(wrap);
            }
            commitChanges(cells, callback);
        }
    }

    public boolean isStrikeThrough() {
        CellStyle style = getCellStyle();
        if(style != null) return style.hasStrikeThrough();
        return false;
    }

    /**
     * Same two paths as setWrapText, with the flag limited to vertical alignment.
     */
    public void setVerticalAlignment(List<Cell2> cells, VerticalAlignment type, Runnable callback) {
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setVerticalAlignment(true);
            CellStyle style = new CellStyle();
            style.setVerticalAlignment(type);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells){
                c.getStyle().setVerticalAlignment(type);
            }
            commitChanges(cells, callback);
        }
    }

    public boolean isUnderlined() {
        CellStyle style = getCellStyle();
        if(style != null) return style.hasUnderline();
        return false;
    }

    /**
     * Only cells on the edge of the bounding box get a border. A cell in column maxY gets a right
     * border, minY a left border, row maxX a bottom border and row minX a top border. A corner
     * cell therefore gets two sides and a one-cell selection gets all four. Existing BorderLine
     * objects are reused and overwritten, and a new one is created only when a side is null.
     */
    public void setOuterBorder(List<Cell2> cells, Runnable callback) {
        if(cells != null && cells.size() > 0) {
            // Color and line style are the last ones the document remembers, shared by every
            // border setter here.
            int color = sheet.getLastBorderColor();
            int stype = sheet.getLastBorderStyle();
            CellRange range = getRangeOf(cells);
            for (Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if (c.getPosition().getColumn() == range.getMaxY()) {
                    if (style.getRightBorder() == null) style.setRightBorder(new BorderLine());
                    BorderLine border = style.getRightBorder();
                    border.setColor(ColorParser.getInstance().parseString(color));
                    border.setStyle(BorderStyle.fromValue(stype));
                }
                if (c.getPosition().getColumn() == range.getMinY()) {
                    if (style.getLeftBorder() == null) style.setLeftBorder(new BorderLine());
                    BorderLine border = style.getLeftBorder();
                    border.setColor(ColorParser.getInstance().parseString(color));
                    border.setStyle(BorderStyle.fromValue(stype));
                }
                if (c.getPosition().getRow() == range.getMaxX()) {
                    if (style.getBottomBorder() == null) style.setBottomBorder(new BorderLine());
                    BorderLine border = style.getBottomBorder();
                    border.setColor(ColorParser.getInstance().parseString(color));
                    border.setStyle(BorderStyle.fromValue(stype));
                }
                if (c.getPosition().getRow() == range.getMinX()) {
                    if (style.getTopBorder() == null) style.setTopBorder(new BorderLine());
                    BorderLine border = style.getTopBorder();
                    border.setColor(ColorParser.getInstance().parseString(color));
                    border.setStyle(BorderStyle.fromValue(stype));
                }
            }
            commitChanges(cells, callback);
        } else {
            // Unlike the other border setters, an empty selection applies nothing here. The user
            // is asked to select cells, and the callback still runs synchronously.
            context.toast("请选择要设置外边框的单元格");
            if(callback != null) callback.run();
        }
    }

    public VerticalAlignment getVerticalAlignment() {
        CellStyle style = getCellStyle();
        if(style != null) return style.getVerticalAlignment();
        return VerticalAlignment.center;
    }

    /**
     * Builds the CellRange from startRow, startColumn, endRow, endColumn in that order, which is
     * what makes X the row and Y the column throughout the class.
     */
    CellRange toRange(CellArea area){
        return new CellRange(area.StartRow, area.StartColumn, area.EndRow, area.EndColumn);
    }

    public boolean isWrapText() {
        CellStyle style = getCellStyle();
        if(style != null) return style.isWrapText();
        return false;
    }

    List<CellPosition> collectCells(CellRange range){
        List<CellPosition> ret = new ArrayList<>();
        for(int i = range.getMinX(); i <= range.getMaxX();i++){
            if(range.getMinY() <= range.getMaxY()){
                sheet.getSpreadView().getController();
                throw null;
            }
        }
        return ret;
    }

    public Styler getStyler() {
        return styler;
    }

    /**
     * Works only with a non-empty list. The insertion, the mode remapping and the follow-up commit
     * all happen in RangeInsertTask, which receives the worksheet that is active at call time. A
     * null or empty list runs the callback at once on the calling thread.
     */
    public void moveRange(List<Cell2> cellList, int mode,Runnable callback) {
        if(cellList != null && cellList.size() > 0) {
            Worksheet worksheet = sheet.getActiveWorksheet();
            TaskRunner.getInstance().execute(new RangeInsertTask(
                    this, mode, cellList, worksheet, callback
            ));
        } else if(callback != null) callback.run();
    }

    public SpreadDocument getSheet() {
        return sheet;
    }

    /**
     * A null range does nothing at all, and the callback is not run in that case either.
     */
    public void deleteRange2(CellRange range2, int soruceMode, Runnable callback) {
        if(range2 != null) {
            TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
                @Override
                public Object run() {
                    // Mode 0 becomes 4 and mode 3 becomes 1 before the delete, and any other mode
                    // passes through unchanged. deleteCellsShifted hands its mode to deleteRange
                    // without this mapping, so the two methods expect different mode numbers from
                    // callers.
                    int mode = soruceMode;
                    switch (mode) {
                        case 0:
                            mode = 4;
                            break;
                        case 3:
                            mode = 1;
                            break;
                    }
                    Worksheet worksheet = sheet.getActiveWorksheet();
                    int sx = range2.getMinX();
                    int sy = range2.getMinY();
                    int ex = range2.getMaxX();
                    int ey = range2.getMaxY();
                    // The range is passed as two corners: top-left row and column, then
                    // bottom-right row and column.
                    worksheet.getCells().deleteRange(sx, sy, ex, ey, mode);
                    // Shifting cells can move row heights, column widths and merged areas, so all
                    // three are read back into the sheet model. The adapter cache is then cleared
                    // so that stale Cell2 data is not served.
                    TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                    sheet.collectRowHeights(worksheet, rowHeights);
                    TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                    sheet.collectColumnWidths(worksheet, indents);
                    sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                    sheet.getSpreadView().getAdapter().clearCache();
                    sheet.getSpreadView().getController();
                    throw null;
                }

                @Override
                public void onFinish(Object returnObject) {
                    sheet.refreshView();
                    if (callback != null) callback.run();
                }
            });
        }
    }

    /**
     * The flag is inverted relative to the name: true unmerges and false merges. Both calls take
     * the top-left row and column plus row and column counts. Exceptions are printed and
     * swallowed, so commitListTask continues with the next cell after a failed merge.
     */
    void mergeCells(CellRange range, boolean mode){
        if(range == null) return;
        try {
            if(mode) sheet.getActiveWorksheet().getCells().unMerge(range.getMinX(), range.getMinY(), range.getRowCount(), range.getColumnCount());
            else sheet.getActiveWorksheet().getCells().merge(range.getMinX(), range.getMinY(), range.getRowCount(), range.getColumnCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always records undo. See insertCellsShifted for how mode and merged cells shape the inserted
     * area.
     */
    public void insertCells(int row, int column, int count, int mode, Runnable callback) {
        insertCellsShifted(row, column, count, true, mode, callback);
    }

    /**
     * Used after sheet, row or column styling. Only column widths are re-collected into the sheet
     * model here. onFinish refreshes the view and then runs the callback.
     */
    void refreshSheet(Worksheet worksheet, Runnable callback){
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                sheet.collectColumnWidths(worksheet, indents);
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                sheet.refreshView();
                if(callback != null) callback.run();
            }
        });
    }

    /**
     * Computes the area to insert from the anchor cell, count and mode, optionally records undo,
     * inserts through Cells.insertRange, then re-collects the size map that the mode can change
     * plus the merged ranges. The callback is not called from onFinish, only from the
     * unsupported-mode branch inside run.
     */
    public void insertCellsShifted(int row, int column, int count, boolean pushUndo, int mode, Runnable callback) {
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                int r = row;
                int c = column;
                int n = count;
                // If the anchor sits inside a merged range, the insertion is widened to the whole
                // merge. Mode 3 starts at the merge's first column and inserts as many columns as
                // the merge spans. Mode 0 does the same with rows. The other coordinate is left as
                // the caller gave it.
                CellRange mergeRange = sheet.getSpreadView().getAdapter().getCellData(r, c).getMergeRange();
                if(mergeRange != null){
                    switch (mode){
                        case 3:
                            c = mergeRange.getMinY();
                            n = mergeRange.getColumnCount();
                            break;
                        case 0:
                            r = mergeRange.getMinX();
                            n = mergeRange.getRowCount();
                            break;
                    }
                }
                CellArea area = new CellArea();
                area.StartRow = r;
                area.StartColumn = c;
                // Example for mode 0: anchor row 3, column 1, inside a merge of rows 2-4 and
                // columns 1-3. r becomes 2 and n becomes 3, giving an area of rows 2..4 and
                // columns 1..3. Without a merge, the area is the single column c with rows
                // r..r+n-1.
                switch (mode){
                    case 3:
                        if(mergeRange != null) area.EndRow = mergeRange.getMaxX();
                        else area.EndRow = r;
                        area.EndColumn = c + n - 1;
                        break;
                    case 0:
                        if(mergeRange != null) area.EndColumn = mergeRange.getMaxY();
                        else area.EndColumn = c;
                        area.EndRow = r + n - 1;
                        break;
                    // Only modes 3 and 0 are handled. For any other mode, the callback runs here
                    // inside run, and false is returned so onFinish skips the refresh.
                    default:
                        if(callback != null) callback.run();
                        return false;
                }
                // The undo record is pushed before insertRange runs. It stores the adjusted row,
                // column, count and area, not the caller's raw arguments.
                if(pushUndo) {
                    CellsOperation data = new CellsOperation(
                            context, sheet.getActiveIndex(),
                            toRange(area), CellsOperation.OperationType.InsertCell
                    );
                    CellsOperation.InsertInfo old = new CellsOperation.InsertInfo();
                    old.setColumn(c);
                    old.setCount(n);
                    old.setRange(toRange(area));
                    old.setRow(r);
                    data.setOldValue(old);
                    history.push(data);
                }
                Worksheet worksheet = sheet.getActiveWorksheet();
                worksheet.getCells().insertRange(area, n, mode);

                // Mode 3 moves only columns and mode 0 moves only rows, so just the matching size
                // map is re-collected. Merged ranges are re-collected in both cases.
                if(mode == 3) {
                    TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                    sheet.collectColumnWidths(worksheet, indents);
                }
                if(mode == 0) {
                    TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                    sheet.collectRowHeights(worksheet, rowHeights);
                }

                sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                sheet.getSpreadView().getAdapter().clearCache();
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                // The view refreshes only when run returned Boolean true. Any other return object
                // leaves the view untouched.
                if(returnObject instanceof Boolean && (Boolean)returnObject == true){
                    sheet.refreshView();
                }
            }
        });
    }

    public void reloadSheet() {
        sheet.notifyController();
    }

    /**
     * Convenience form that records undo and refreshes the view.
     */
    public void insertColumn(int column, int count, Runnable callback) {
        insertColumns2(column, count, true, true, callback);
    }

    /**
     * A null style is passed straight to setStyle. Otherwise the CellStyle is converted to a
     * workbook Style through findOrCreateStyle. The adapter cache is cleared after every single
     * cell, and exceptions are printed and swallowed so one failing cell does not stop
     * commitListTask.
     */
    void applyCellStyle(CellPosition position, CellStyle style) {
        try {
            Cell cell = sheet.getActiveWorksheet().getCells().get(position.getRow(), position.getColumn());
            if(style == null) cell.setStyle(null);
            else cell.setStyle(sheet.findOrCreateStyle(style));
            sheet.getSpreadView().getAdapter().clearCache();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike insertCellsShifted, the columns are inserted before the undo record is built. The
     * record stores only the column and count as an int array, with the current selection range as
     * its range. Only column widths and merged ranges are re-collected afterwards.
     */
    public void insertColumns2(int column, int count, boolean pushUndo, boolean refresh, Runnable callback) {
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                Worksheet worksheet = sheet.getActiveWorksheet();
                worksheet.getCells().insertColumns(column, count);
                if(pushUndo) {
                    CellsOperation data = new CellsOperation(
                            context, sheet.getActiveIndex(),
                            getActiveRange(), CellsOperation.OperationType.InsertColumn
                    );
                    data.setOldValue(new int[] {column, count});
                    history.push(data);
                }
                TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                sheet.collectColumnWidths(worksheet, indents);
                sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                sheet.getSpreadView().getAdapter().clearCache();
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                // Here the callback runs before the optional refresh, while insertRows2 refreshes
                // first and then runs the callback.
                if(callback != null) callback.run();
                if(refresh) sheet.refreshView();
            }
        });
    }

    /**
     * Writes the text form of a value into the cell at position. The behaviour depends on the
     * value: null is written as an empty string, and text whose trimmed form starts with "="
     * becomes a formula. Everything else goes through putValue with the caller's textFormat flag.
     * Exceptions are printed and swallowed.
     */
    void setCellValue(CellPosition position, String value, boolean textFormat) {
        try {
            Cell cell = sheet.getActiveWorksheet().getCells().get(position.getRow(), position.getColumn());
            if(value == null) cell.setValue("");
            else if(value.trim().indexOf("=") == 0) cell.setFormula(value);
            else {
                // If NumericCheck accepts the string, it has no decimal point and it does not fit
                // in an int, it gets a leading apostrophe before putValue. For example,
                // 12345678901 exceeds 2147483647, so parseInt throws and the stored text becomes
                // '12345678901. A value such as 42 is passed on unchanged.
                if(NumericCheck.getInstance().isNumeric(value) && !value.contains(".")) {
                    try {
                        Integer.parseInt(value);
                    }catch (Exception e){
                        value = "'" + value;
                    }
                }
                cell.putValue(value, true, textFormat);
            }
            sheet.getSpreadView().getAdapter().clearCache();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void insertRow(int row, int count, Runnable callback) {
        insertRows2(row, count, true, true, callback);
    }

    /**
     * Row counterpart of insertColumns2. The rows are inserted first, then the record holds the
     * row and count as an int array. Only row heights and merged ranges are re-collected.
     */
    public void insertRows2(int row, int count, boolean pushUndo, boolean refresh, Runnable callback) {
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                Worksheet worksheet = sheet.getActiveWorksheet();
                worksheet.getCells().insertRows(row, count);
                if(pushUndo) {
                    CellsOperation data = new CellsOperation(
                            context, sheet.getActiveIndex(),
                            getActiveRange(), CellsOperation.OperationType.InsertRow
                    );
                    data.setOldValue(new int[] {row, count});
                    history.push(data);
                }
                TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                sheet.collectRowHeights(worksheet, rowHeights);
                sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                sheet.getSpreadView().getAdapter().clearCache();
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                if(refresh) sheet.refreshView();
                if(callback != null) callback.run();
            }
        });
    }

    /**
     * Builds one MultipleStyle undo record for the whole sheet, using a placeholder range of
     * (0,0,0,0), the new style and the flag. When collect is set, every cell of the sheet is
     * stored with keep-format on. The selection list is added as the other cells only when
     * reCollect is also set.
     */
    public void applyWorkbookStyle(CellStyle style, StyleFlag flag, boolean reCollect, List<Cell2> list, boolean collect, boolean pushUndo, Runnable callback) {
        Worksheet worksheet = sheet.getActiveWorksheet();
        if(pushUndo) {
            CellsOperation data = new CellsOperation(
                    context, sheet.activeSheetIndex,
                    new CellRange(0, 0, 0, 0), CellsOperation.OperationType.MultipleStyle);
            data.setNewValue(style);
            CellsOperation.StyleOptions options = new CellsOperation.StyleOptions();
            options.setWholeSheet(true);
            options.setStyleFlag(flag);
            if(collect){
                List<Cell2> l = getSheet().getAllCells(true);
                options.setKeepFormat(true);
                options.setCells(l);
                if(reCollect) options.setOtherCells(list);
            }
            data.setOptions(options);
            // The old value is the worksheet's default style read back into a CellStyle. When the
            // worksheet reports no style, the whole undo record is dropped even though pushUndo
            // was requested.
            Style w = worksheet.getCells().getStyle();
            if(w != null) {
                data.setOldValue(sheet.readStyle(w.getName(), w));
                getUndoHistory().push(data);
            }
        }
        // With reCollect and a list, the list is committed first and the sheet-wide style applied
        // after. reCollect is passed on as the selection flag, so applyStyleToWorksheet skips its
        // own commit and the list is written exactly once.
        if(reCollect && list != null){
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    applyStyleToWorksheet(style, flag, worksheet, reCollect, list, callback);
                }
            });
        } else applyStyleToWorksheet(style, flag, worksheet, reCollect, list, callback);
    }

    /**
     * The usual way to write edited Cell2 objects back, with refresh and finishAll both on.
     */
    public void commitChanges(List<Cell2> list, Runnable callback) {
        commitListTask(list, true, true, callback);
    }

    /**
     * Used by the style paths to write the selection list with refresh on and finishAll as given.
     */
    public void commitList(List<Cell2> list, boolean finishAll, Runnable callback) {
        commitListTask(list, true, finishAll, callback);
    }

    /**
     * Writes each edited Cell2 in list back to the active worksheet by comparing it with the
     * sheet's current data for the same position. It writes style, value, merge, row height and
     * column width only where they differ. It then re-collects, once, only the sheet-model data
     * that the writes touched.
     */
    public void commitListTask(List<Cell2> list, boolean refresh, boolean finishAll, Runnable callback) {
        // A null or empty list skips the task entirely and runs the callback synchronously.
        if(list != null && list.size() != 0) {
            TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
                @Override
                public Object run() {
                    TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                    Worksheet worksheet = sheet.getActiveWorksheet();
                    List<Cell2> data = new ArrayList<>();
                    List<Cell2> list2 = new ArrayList<>();
                    boolean updateRowHeight = false;
                    boolean updateColumnWidth = false;
                    boolean updateMerged = false;
                    for (Cell2 c : list) {
                        // Here c is the edited copy and c2 the sheet's current data at that
                        // position. Every later step acts on a difference between the two. A
                        // position with no current data is skipped entirely.
                        Cell2 c2 = sheet.getCellData2(c.getPosition().getRow(), c.getPosition().getColumn());
                        Cell2 copy = null;
                        if(c2 != null) {
                            // Before anything is changed, copies of the current cells are gathered
                            // into data, each with its name set to its displayed text. When the
                            // merge state differs and c brings a merge range, every cell under
                            // that range is copied; otherwise c2 is copied.
                            if ((c.getMergeRange() == null && c2.getMergeRange() != null) ||
                                    (c.getMergeRange() != null && c2.getMergeRange() == null) ||
                                    (c.getMergeRange() != null && !c.getMergeRange().equals(c2.getMergeRange()))) {
                                CellRange range = c.getMergeRange();
                                if(range != null) {
                                    for (CellPosition position : range.getCells()) {
                                        Cell2 c3 = sheet.getCellData2(position.getRow(), position.getColumn());
                                        if(c3 != null) {
                                            Cell2 z = c3.copy();
                                            z.setName(z.getDisplayText());
                                            data.add(z);
                                        }
                                    }
                                } else {
                                    copy = c2.copy();
                                    copy.setName(copy.getDisplayText());
                                    data.add(copy);
                                }
                            } else {
                                copy = c2.copy();
                                copy.setName(copy.getDisplayText());
                                data.add(copy);
                                data.add(copy);
                            }
                        }

                        if(c2 == null) continue;
                        // A style counts as changed when exactly one side is null or when
                        // equalsStyle reports a difference.
                        if(c.getStyle() == null && c2.getStyle() != null ||
                           c.getStyle() != null && c2.getStyle() == null ||
                           (c.getStyle() != null && !c.getStyle().equalsStyle(c2.getStyle()))){
                            // A height-matched row needs its heights re-collected when the font
                            // size or wrapping changed, or when the new style is null and the old
                            // one is not. With a null new style, the first test short-circuits, so
                            // the missing style is never dereferenced.
                            if((c.getStyle() != null && c2.getStyle() != null) ||
                               (c.getStyle() == null && c2.getStyle() != null)){
                                if((c.getStyle() == null ||
                                        c.getStyle().getFontSize() != c2.getStyle().getFontSize() ||
                                        c.getStyle().isWrapText() != c2.getStyle().isWrapText()
                                        ) &&
                                        worksheet.getCells().getRows().get(c.getPosition().getRow()).isHeightMatched()) {
                                    updateRowHeight = true;
                                }
                            }
                            applyCellStyle(c2.getPosition(), c.getStyle());
                            sheet.setNeedSave(true);
                        }
                        // The edited cell's name carries the text to write. It is compared with
                        // the displayed text of the current cell, and only a mismatch writes a
                        // value.
                        String z = c.getName();
                        if(!c2.getDisplayText().equals(z)){
                            sheet.setNeedSave(true);
                            boolean textFormat = true;
                            // A current style that is not General format sends textFormat false to
                            // setCellValue. General-format or unstyled cells send true.
                            if((c2 != null && c2.getStyle() != null) && !c2.getStyle().isGeneralFormat()) textFormat = false;
                            setCellValue(c2.getPosition(), z, textFormat);
                            Cell cell = worksheet.getCells().get(c2.getPosition().getRow(), c2.getPosition().getColumn());
                            if(cell != null) {
                                Style style = cell.getStyle();
                                // For a date-time cell, the string from getStringValue(2) is
                                // measured with a Paint at the edited font size. If it is wider
                                // than either the old or the edited column width, the edited width
                                // becomes text width plus 10; text 80 px wide in a 64 px column
                                // gives 90. This must run before the column-width check below,
                                // which then sees the new width and writes it to the worksheet.
                                if(style != null && style.isDateTime()){
                                    String val = cell.getStringValue(2);
                                    Paint paint = new Paint();
                                    CellStyle cellStyle = c.getStyle();
                                    if(cellStyle != null) {
                                        paint.setTextSize(cellStyle.getFontSize());
                                        Rect bounds = new Rect();
                                        paint.getTextBounds(val, 0, val.length(), bounds);
                                        if(c2.getColumnWidth() < bounds.width() || c.getColumnWidth() < bounds.width()){
                                            c.setColumnWidth(bounds.width() + 10);
                                        }
                                    }
                                }
                            }
                            // Any value change on a height-matched row also schedules row heights
                            // to be re-collected.
                            if(worksheet.getCells().getRows().get(c.getPosition().getRow()).isHeightMatched()) {
                                updateRowHeight = true;
                            }
                        }
                        if ((c.getMergeRange() == null && c2.getMergeRange() != null) ||
                                (c.getMergeRange() != null && c2.getMergeRange() == null) ||
                                (c.getMergeRange() != null && !c.getMergeRange().equals(c2.getMergeRange()))) {
                            // When the edited cell has no merge range, the old merge from c2 is
                            // unmerged. Otherwise the edited range is merged, through mergeCells'
                            // inverted flag.
                            if(c.getMergeRange() == null) mergeCells(c2.getMergeRange(), true);
                            else mergeCells(c.getMergeRange(), false);
                            sheet.setNeedSave(true);
                            updateMerged = true;
                        }
                        if(c.getRowHeight() != c2.getRowHeight()){
                            // An unset row height switches the row back to height-matched instead
                            // of writing pixels. Otherwise the height is truncated to whole
                            // pixels, so 20.7 becomes 20.
                            if(c.isRowHeightUnset()){
                                worksheet.getCells().getRows().get(c.getPosition().getRow()).setHeightMatched(true);
                            } else {
                                worksheet.getCells().setRowHeightPixel(c.getPosition().getRow(), (int) c.getRowHeight());
                            }
                            sheet.setNeedSave(true);
                            updateRowHeight = true;
                        }
                        if(c.getColumnWidth() != c2.getColumnWidth()){
                            // Widths are written in whole pixels, truncated the same way as row
                            // heights.
                            worksheet.getCells().setColumnWidthPixel(c.getPosition().getColumn(), (int) c.getColumnWidth());
                            sheet.setNeedSave(true);
                            updateColumnWidth = true;
                        }

                        // A copy of each edited cell is kept in list2 only when finishAll is set.
                        if(finishAll) {
                            list2.add(c.copy());
                        }
                    }
                    // Each size map is re-collected once after the loop, and only if some cell
                    // changed it, rather than once per cell.
                    if(updateColumnWidth){
                        TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                        sheet.collectColumnWidths(worksheet, indents);
                    }
                    if(updateRowHeight){
                        sheet.collectRowHeights(worksheet, rowHeights);
                    }
                    if(updateMerged){
                        ArrayList<CellRange> ranges = sheet.getActiveSheetModel().getMergedRanges();
                        sheet.collectMergedCells(sheet.getActiveWorksheet(), ranges);
                    }
                    sheet.getSpreadView().getAdapter().clearCache();
                    sheet.getSpreadView().getController();
                    throw null;
                }

                @Override
                public void onFinish(Object returnObject) {
                    if(refresh) {
                        sheet.getSpreadView().getController();
                        throw null;
                    }
                    if(callback != null) callback.run();
                }
            });
        } else if(callback != null) callback.run();
    }

    /**
     * Same flow as applyWorkbookStyle, but for one column. The undo range is (0, column, 0,
     * column), the old value is the column's own style, and with collect the column's cells are
     * stored with keep-format on.
     */
    public void setColumnStyle(final int column, CellStyle reStyle, StyleFlag flag, boolean selection, final List<Cell2> list, boolean collect, boolean pushUndo, Runnable callback) {
        final Worksheet worksheet = sheet.getActiveWorksheet();
        if(pushUndo) {
            CellsOperation data = new CellsOperation(
                    context, sheet.activeSheetIndex,
                    new CellRange(0, column, 0, column), CellsOperation.OperationType.MultipleStyle);
            data.setNewValue(reStyle);
            CellsOperation.StyleOptions options = new CellsOperation.StyleOptions();
            options.setColumn(column);
            options.setStyleFlag(flag);
            if(collect) {
                List<Cell2> l = getSheet().getColumnCells(column);
                options.setKeepFormat(true);
                options.setCells(l);
                if(selection) options.setOtherCells(list);
            }
            data.setOptions(options);
            // As for the sheet, a column with no style of its own means no undo record is pushed.
            Style w = worksheet.getCells().getColumns().get(column).getStyle();
            if(w != null) {
                data.setOldValue(sheet.readStyle(w.getName(), w));
                getUndoHistory().push(data);
            }
        }
        final CellStyle style = reStyle;
        // The selection list is committed before or after the column style, never both. Here it
        // goes first, and applyStyleToColumn sees selection true and skips its own commit.
        if (selection && list != null) {
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    applyStyleToColumn(column, style, flag, worksheet, selection, list, callback);
                }
            });
        } else applyStyleToColumn(column, style, flag, worksheet, selection, list, callback);
    }

    /**
     * Row counterpart of setColumnStyle. The undo range is (row, 0, row, 0), and the old value is
     * the row's style.
     */
    public void setRowStyle(final int row, CellStyle s, StyleFlag flag, boolean selection, final List<Cell2> list, boolean collect, boolean pushUndo, Runnable callback) {
        final Worksheet worksheet = sheet.getActiveWorksheet();
        if(pushUndo) {
            CellsOperation data = new CellsOperation(
                    context, sheet.activeSheetIndex,
                    new CellRange(row, 0, row, 0), CellsOperation.OperationType.MultipleStyle);
            data.setNewValue(s);
            CellsOperation.StyleOptions options = new CellsOperation.StyleOptions();
            options.setRow(row);
            options.setStyleFlag(flag);
            if(collect) {
                List<Cell2> l = getSheet().getRowCells(row);
                options.setKeepFormat(true);
                options.setCells(l);
                if(selection) options.setOtherCells(list);
            }
            data.setOptions(options);
            Style w = worksheet.getCells().getRows().get(row).getStyle();
            if(w != null) {
                data.setOldValue(sheet.readStyle(w.getName(), w));
                getUndoHistory().push(data);
            }
        }
        final CellStyle style = s;
        if (selection && list != null) {
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    applyStyleToRow(row, style, flag, worksheet, selection, list, callback);
                }
            });
        } else applyStyleToRow(row, style, flag, worksheet, selection, list, callback);
    }

    /**
     * A row index of zero or more takes priority over a column index, which takes priority over
     * the sheet flag. With both indexes negative and sheet false, nothing is applied and the
     * callback is not run. reCollect is forwarded as the selection flag.
     */
    public void applyStyleTo(int row, int column, boolean sheet, CellStyle style, boolean reCollect, List<Cell2> list, boolean collect, boolean pushUndo, StyleFlag flag, Runnable callback) {
        if(row >= 0) {
            setRowStyle(row, style, flag, reCollect, list, collect, pushUndo, callback);
        } else if(column >= 0) {
            setColumnStyle(column, style, flag, reCollect, list, collect, pushUndo, callback);
        } else if(sheet) {
            applyWorkbookStyle(style, flag, reCollect, list, collect, pushUndo, callback);
        }
    }

    /**
     * Targets the current selection: no list, all off, selection on.
     */
    public void applyStyle2(CellStyle style, boolean pushUndo, StyleFlag flag, Runnable callback) {
        applyStyleToCells(style, false, null, true, pushUndo, flag, callback);
    }

    public void applyStyleToCells(CellStyle style, boolean all, List<Cell2> list, boolean selection, boolean pushUndo, StyleFlag flag, Runnable callback) {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * A null style means reset. A flag with every attribute set is paired with a new CellStyle, so
     * whatever a fresh CellStyle holds is written over every attribute. A list that was not
     * committed beforehand (selection false) is committed after the blanket style, so per-cell
     * edits sit on top. Either way refreshSheet finishes the call.
     */
    void applyStyleToWorksheet(CellStyle style, StyleFlag flag, Worksheet worksheet, boolean selection, List<Cell2> list, Runnable callback) {
        if(style == null){
            flag = new StyleFlag();
            flag.setAll(true);
            style = new CellStyle();
        }
        Style s = sheet.findOrCreateStyle(style);
        worksheet.getCells().applyStyle(s, flag);
        if(list != null && !selection){
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    refreshSheet(worksheet, callback);
                }
            });
        } else refreshSheet(worksheet, callback);
    }

    /**
     * Same as applyStyleToWorksheet, but the style goes onto the column's own style object.
     */
    void applyStyleToColumn(int column, CellStyle style, StyleFlag flag, Worksheet worksheet, boolean selection, List<Cell2> list, Runnable callback) {
        if(style == null){
            flag = new StyleFlag();
            flag.setAll(true);
            style = new CellStyle();
        }
        Style s = sheet.findOrCreateStyle(style);
        worksheet.getCells().getColumns().get(column).applyStyle(s, flag);
        if(list != null && !selection){
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    refreshSheet(worksheet, callback);
                }
            });
        } else refreshSheet(worksheet, callback);
    }

    /**
     * Same as applyStyleToWorksheet, but the style goes onto the row's own style object.
     */
    void applyStyleToRow(int row, CellStyle style, StyleFlag flag, Worksheet worksheet, boolean selection, List<Cell2> list, Runnable callback) {
        if(style == null){
            flag = new StyleFlag();
            flag.setAll(true);
            style = new CellStyle();
        }
        Style s = sheet.findOrCreateStyle(style);
        worksheet.getCells().getRows().get(row).applyStyle(s, flag);
        if(list != null && !selection){
            commitList(list, false, new Runnable() {
                @Override
                public void run() {
                    refreshSheet(worksheet, callback);
                }
            });
        } else refreshSheet(worksheet, callback);
    }

    public void clearSelection(List<Cell2> list, Runnable callback) {
        if(list == null || list.size() <= 0) {
            sheet.getSpreadView().getController();
            throw null;
        }
        // A non-empty list is reduced to its bounding range before clearing.
        clearRange(getRangeOf(list), callback);
    }

    public void clearRange(CellRange range, Runnable callback) {
        List<Cell2> list = new ArrayList<>();
        int column = range.getMinY() + 1;
        if(column <= range.getMaxY()){
            getSheet().getSpreadView().getAdapter().getCellData(range.getMinX(), column);
            sheet.getSpreadView().getController();
            throw null;
        }
        // Row heights are per row, so one cell from the first column stands for each row below the
        // top. Each of these cells, and the top-left cell, gets row height -1.
        for(int i = range.getMinX() + 1; i <= range.getMaxX(); i++){
            Cell2 cell = getSheet().getSpreadView().getAdapter().getCellData(i, range.getMinY());
            cell.setRowHeight(-1);
            list.add(cell);
        }
        getSheet().getSpreadView().getAdapter().getCellData(range.getMinX(), range.getMinY()).setRowHeight(-1);
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Scans the used area of the active worksheet for cells whose text contains query, ignoring
     * case. It reports the matches through callBackSuccessResult once the task finishes. A null
     * query reports an error immediately without starting the task.
     */
    public void searchCells(String query, ResultCallback callback) {
        if(query == null){
            callBackError(callback);
            return;
        }
        // The query is lowercased once up front. An empty query matches every existing cell,
        // because contains("") is always true.
        query = query.toLowerCase();
        String finalKeyword = query;
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                List<Cell2> ret = new ArrayList<>();
                Worksheet worksheet = sheet.getActiveWorksheet();
                // Bounds come from the worksheet's used range, so a sheet with data only in rows
                // 5-9 and columns 2-3 is scanned over those 10 cells.
                int minRow = worksheet.getCells().getMinRow();
                int maxRow = worksheet.getCells().getMaxRow();
                int minColumn = worksheet.getCells().getMinColumn();
                int maxColumn = worksheet.getCells().getMaxColumn();
                for(int i = minRow; i <= maxRow; i++){
                    for(int j = minColumn; j <= maxColumn; j++){
                        Cell cell = worksheet.getCells().get(i, j);
                        if(cell != null) {
                            String v = cell.getStringValue(2);
                            if(v != null) v = v.toLowerCase();
                            String y = cell.getStringValue(0);
                            if(y != null) y = y.toLowerCase();
                            // A cell matches when either getStringValue(2) or getStringValue(0),
                            // both lowercased, contains the query, so "abc" finds "ABC". Matches
                            // are the adapter's Cell2 objects in row-major order.
                            if((v != null && v.contains(finalKeyword)) ||
                                    (y != null && y.contains(finalKeyword))){
                                ret.add(sheet.getSpreadView().getAdapter().getCellData(cell.getRow(), cell.getColumn()));
                            }
                        }
                    }
                }
                return ret;
            }

            @Override
            public void onFinish(Object returnObject) {
                // The object from run is cast back to the list it built.
                List<Cell2> list = (List<Cell2>) returnObject;
                callBackSuccessResult(callback, list);
            }
        });
    }

    /**
     * Sets all four sides to the remembered border color and style. In the selection path, the
     * flag names only the four border sides. In the list path, existing BorderLine objects are
     * reused, so each cell's style must be non-null.
     */
    public void setAllBorders(List<Cell2> cells, Runnable callback) {
        int color = sheet.getLastBorderColor();
        int stype = sheet.getLastBorderStyle();
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setBottomBorder(true);
            flag.setLeftBorder(true);
            flag.setRightBorder(true);
            flag.setTopBorder(true);
            CellStyle style = new CellStyle();
            style.setRightBorder(new BorderLine());
            BorderLine border = style.getRightBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            style.setLeftBorder(new BorderLine());
            border = style.getLeftBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            if(style.getBottomBorder() == null) style.setBottomBorder(new BorderLine());
            border = style.getBottomBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            if(style.getTopBorder() == null) style.setTopBorder(new BorderLine());
            border = style.getTopBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if(style.getRightBorder() == null) style.setRightBorder(new BorderLine());
                BorderLine border = style.getRightBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
                if(style.getLeftBorder() == null) style.setLeftBorder(new BorderLine());
                border = style.getLeftBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
                if(style.getBottomBorder() == null) style.setBottomBorder(new BorderLine());
                border = style.getBottomBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
                if(style.getTopBorder() == null) style.setTopBorder(new BorderLine());
                border = style.getTopBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
            }
            commitChanges(cells, callback);
        }
    }

    /**
     * Writes =sum formulas into empty cells along the far edge of the selection. Only cells that
     * are still empty are filled, so existing content is never overwritten. The formulas are
     * committed through commitChanges, whose setCellValue sends "="-prefixed text to setFormula.
     */
    public void sumCells(List<Cell2> cells, ResultCallback callback) {
        // With nothing passed in, the current selection is used.
        if(cells == null || cells.size() == 0) cells = getSelectedCells();
        if(cells == null || cells.size() <= 0) {
            callBackError(callback, "没有选择内容");
            return;
        }
        CellRange range = getRangeOf(cells);
        int minX = range.getMinX();
        int minY = range.getMinY();
        int maxX = range.getMaxX();
        int maxY = range.getMaxY();

        List<Cell2> list = new ArrayList<>();
        // For a block of several rows and columns, each row's cell in the last column gets the sum
        // of that row up to the column before it. Then each column's cell in the last row gets the
        // sum of that column up to the row before it. For rows 0-2 and columns 0-2, cells (0,2),
        // (1,2) and (2,2) sum columns 0..1, and cells (2,0), (2,1) and (2,2) sum rows 0..1, where
        // still empty.
        if(maxX > minX){
            if(maxY > minY) {
                for (int i = minX; i <= maxX; i++) {
                    Cell2 cell = sheet.getSpreadView().getAdapter().getCellData(i, maxY);
                    if(cell.isEmpty()){
                        cell.setName("=sum(" + toAddress(new CellPosition(i, minY)) + ":" + toAddress(new CellPosition(i, maxY - 1)) + ")");
                        list.add(cell);
                    }
                }
            } else {
                // A single-column selection fills only its bottom cell; rows 1-4 of column 3 put
                // the sum of (1,3) through (3,3) into (4,3).
                Cell2 cell = sheet.getSpreadView().getAdapter().getCellData(maxX, maxY);
                if(cell.isEmpty()){
                    cell.setName("=sum(" + toAddress(new CellPosition(minX, maxY)) + ":" + toAddress(new CellPosition(maxX - 1, maxY)) + ")");
                    list.add(cell);
                }
            }
        }
        if(maxY > minY){
            if(maxX > minX) {
                for (int i = minY; i <= maxY; i++) {
                    Cell2 cell = sheet.getSpreadView().getAdapter().getCellData(maxX, i);
                    if(cell.isEmpty()){
                        cell.setName("=sum(" + toAddress(new CellPosition(minX, i)) + ":" + toAddress(new CellPosition(maxX - 1, i)) + ")");
                        list.add(cell);
                    }
                }
            } else {
                // A single-row selection fills only its last cell with the sum of the cells to its
                // left.
                Cell2 cell = sheet.getSpreadView().getAdapter().getCellData(maxX, maxY);
                if(cell.isEmpty()){
                    cell.setName("=sum(" + toAddress(new CellPosition(maxX, minY)) + ":" + toAddress(new CellPosition(maxX, maxY - 1)) + ")");
                    list.add(cell);
                }
            }
        }
        // When every target already has content, or the selection is a single cell, the error
        // callback runs and nothing is committed.
        if(list.size() <= 0) {
            callBackError(callback, "没有选择内容");
            return;
        }
        commitChanges(list, new Runnable() {
            @Override
            public void run() {
                callBackSuccess(callback);
            }
        });
    }

    /**
     * The int color is converted by ColorParser for both paths, and the flag marks only cell
     * shading.
     */
    public void setCellShading(List<Cell2> cells, int color, Runnable callback) {
        if(cells == null || cells.size() == 0){
            CellStyle style = new CellStyle();
            style.setFillColor(ColorParser.getInstance().parseString(color));
            StyleFlag flag = new StyleFlag();
            flag.setCellShading(true);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                c.getStyle().setFillColor(ColorParser.getInstance().parseString(color));
            }
            commitChanges(cells, callback);
        }
    }

    /**
     * Fills a selection from its top-left cell, either copying it or extending it as an additive
     * or multiplicative series. The result is written back through commitChanges.
     */
    public void fillSeries(List<Cell2> list, int mode, boolean bindStyle, double factor, ResultCallback callback) {
        if(list == null || list.size() == 0) list = getSelectedCells();
        // At least two cells are required, since the first one is only the source.
        if(list == null || list.size() <= 1) {
            callBackError(callback, "必须多个单元格才可以填充数据");
            return;
        }
        CellRange range = getRangeOf(list);
        // The source is the top-left corner of the bounding box, fetched from the adapter.
        Cell2 c = sheet.getSpreadView().getAdapter().getCellData(range.getTopLeft());
        // A numeric series needs the source's data type to be 4. Any other type falls back to mode
        // 0, which copies the source's displayed text, and its style when bindStyle is set, to
        // every other cell.
        if(c.getDataType() != 4) mode = 0;
        if(mode == 0){
            for(Cell2 c2 : list) {
                if(c2 == c) continue;
                c2.setName(c.getDisplayText());
                if(bindStyle) c2.setStyle(c.getStyle());
            }
        } else {
            // The source value must parse as a double, or NumberFormatException propagates. Two
            // accumulators start from it: value for cells in the source's row and lastX for cells
            // in its column.
            double value = Double.parseDouble(c.getValue());
            double lastX = value;
            for(Cell2 c2 : list) {
                if(c2 == c) continue;
                if(bindStyle) c2.setStyle(c.getStyle());
                // Rows and columns advance independently in list order, and cells in neither line
                // keep their text. With source 5 and factor 2, mode 1 gives the next two row cells
                // 7 and 9, while mode 2 gives 10 and 20. A cell is skipped as the source only when
                // it is the same object the adapter returned.
                if(c2.getEffectivePosition().getRow() == c.getEffectivePosition().getRow()){
                    if(mode == 1) value += factor;
                    if(mode == 2) value *= factor;
                    c2.setName(NumberFormatter.format(value));
                }
                if(c2.getEffectivePosition().getColumn() == c.getEffectivePosition().getColumn()) {
                    if(mode == 1) lastX += factor;
                    if(mode == 2) lastX *= factor;
                    c2.setName(NumberFormatter.format(lastX));
                }
            }
        }
        commitChanges(list, new Runnable() {
            @Override
            public void run() {
                callBackSuccess(callback);
            }
        });
    }

    /**
     * Same pattern as setAllBorders for the bottom side only. The other sides of each cell are
     * left as they are.
     */
    public void setBottomBorder(List<Cell2> cells, Runnable callback) {
        int color = sheet.getLastBorderColor();
        int stype = sheet.getLastBorderStyle();
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setBottomBorder(true);
            CellStyle style = new CellStyle();
            style.setBottomBorder(new BorderLine());
            BorderLine border = style.getBottomBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if(style.getBottomBorder() == null) style.setBottomBorder(new BorderLine());
                BorderLine border = style.getBottomBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
            }
            commitChanges(cells, callback);
        }
    }

    public void clearCells(List<Cell2> list, ClearScope scope, Runnable callback) {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Left-side counterpart of setBottomBorder.
     */
    public void setLeftBorder(List<Cell2> cells, Runnable callback) {
        int color = sheet.getLastBorderColor();
        int stype = sheet.getLastBorderStyle();
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setLeftBorder(true);
            CellStyle style = new CellStyle();
            style.setLeftBorder(new BorderLine());
            BorderLine border = style.getLeftBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if(style.getLeftBorder() == null) style.setLeftBorder(new BorderLine());
                BorderLine border = style.getLeftBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
            }
            commitChanges(cells, callback);
        }
    }

    public void splitMerged(List<Cell2> cells, Runnable callback) {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Right-side counterpart of setBottomBorder.
     */
    public void setRightBorder(List<Cell2> cells, Runnable callback) {
        int color = sheet.getLastBorderColor();
        int stype = sheet.getLastBorderStyle();
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setRightBorder(true);
            CellStyle style = new CellStyle();
            style.setRightBorder(new BorderLine());
            BorderLine border = style.getRightBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if(style.getRightBorder() == null) style.setRightBorder(new BorderLine());
                BorderLine border = style.getRightBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
            }
            commitChanges(cells, callback);
        }
    }

    /**
     * Always records undo. The mode goes to deleteRange unchanged.
     */
    public void deleteCells(List<Cell2> list, int mode, Runnable callback) {
        deleteCellsShifted(list, true, mode, callback);
    }

    /**
     * Top-side counterpart of setBottomBorder.
     */
    public void setTopBorder(List<Cell2> cells, Runnable callback) {
        int color = sheet.getLastBorderColor();
        int stype = sheet.getLastBorderStyle();
        if(cells == null || cells.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setTopBorder(true);
            CellStyle style = new CellStyle();
            style.setTopBorder(new BorderLine());
            BorderLine border = style.getTopBorder();
            border.setColor(ColorParser.getInstance().parseString(color));
            border.setStyle(BorderStyle.fromValue(stype));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : cells) {
                CellStyle style = c.getStyle();
                if(style.getTopBorder() == null) style.setTopBorder(new BorderLine());
                BorderLine border = style.getTopBorder();
                border.setColor(ColorParser.getInstance().parseString(color));
                border.setStyle(BorderStyle.fromValue(stype));
            }
            commitChanges(cells, callback);
        }
    }

    /**
     * Deletes the bounding range of list with the caller's mode unchanged. The delete happens
     * before the undo record is built. The record keeps the caller's Cell2 objects, the range and
     * the mode, so the list must still describe the removed cells. A null or empty list runs the
     * callback synchronously.
     */
    public void deleteCellsShifted(List<Cell2> list, boolean pushUndo, int mode, Runnable callback) {
        if(list != null && list.size() > 0) {
            TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
                @Override
                public Object run() {
                    Worksheet worksheet = sheet.getActiveWorksheet();
                    CellRange range = getRangeOf(list);
                    int sx = range.getMinX();
                    int sy = range.getMinY();
                    int ex = range.getMaxX();
                    int ey = range.getMaxY();
                    worksheet.getCells().deleteRange(sx, sy, ex, ey, mode);
                    if(pushUndo) {
                        CellsOperation data = new CellsOperation(
                                context, sheet.getActiveIndex(),
                                range, CellsOperation.OperationType.DeleteCell
                        );
                        CellsOperation.DeleteInfo old = new CellsOperation.DeleteInfo();
                        old.setCells(list);
                        old.setMode(mode);
                        old.setRange(range);
                        data.setOldValue(old);
                        history.push(data);
                    }
                    // A delete can shift cells either way, so row heights, column widths and
                    // merged ranges are all re-collected.
                    TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                    sheet.collectRowHeights(worksheet, rowHeights);
                    TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                    sheet.collectColumnWidths(worksheet, indents);
                    sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                    sheet.getSpreadView().getAdapter().clearCache();
                    sheet.getSpreadView().getController();
                    throw null;
                }

                @Override
                public void onFinish(Object returnObject) {
                    sheet.refreshView();
                    if(callback != null) callback.run();
                }
            });
        } else if(callback != null) callback.run();
    }

    public void setCellSize(List<Cell2> list, float width, float height, Runnable callback) {
        if(list == null || list.size() <= 0) {
            sheet.getSpreadView().getController();
            throw null;
        }
        setCellSize(getRangeOf(list), width, height, callback);
    }

    /**
     * Widths are per column and heights are per row, so one cell per column along the first row
     * and one per row down the first column is enough. The top-left cell carries both. For rows
     * 1-3 and columns 2-4, cells (1,3) and (1,4) get the width, (2,2) and (3,2) get the height,
     * and (1,2) gets both: five cells in all, written by commitChanges.
     */
    public void setCellSize(CellRange range, float width, float height, Runnable callback) {
        List<Cell2> list = new ArrayList<>();
        for(int i = range.getMinY() + 1; i <= range.getMaxY(); i++){
            Cell2 cell = getSheet().getSpreadView().getAdapter().getCellData(range.getMinX(), i);
            cell.setColumnWidth(width);
            list.add(cell);
        }
        for(int i = range.getMinX() + 1; i <= range.getMaxX(); i++){
            Cell2 cell = getSheet().getSpreadView().getAdapter().getCellData(i, range.getMinY());
            cell.setRowHeight(height);
            list.add(cell);
        }
        Cell2 cell = getSheet().getSpreadView().getAdapter().getCellData(range.getMinX(), range.getMinY());
        cell.setColumnWidth(width);
        cell.setRowHeight(height);
        list.add(cell);
        commitChanges(list, callback);
    }

    public void deleteColumn(int column, int count, Runnable callback) {
        deleteColumns(column, count, true, callback);
    }

    /**
     * Snapshots the contents of the columns being removed when undo is wanted, then deletes them
     * and re-collects column widths and merged ranges.
     */
    public void deleteColumns(int column, int count, boolean pushUndo, Runnable callback) {
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                Worksheet worksheet = sheet.getActiveWorksheet();
                Cells cells = worksheet.getCells();
                if(pushUndo) {
                    List<Cell2> old = new ArrayList<>();
                    for(int i = column; i < column + count; i++){
                        int maxColumn = cells.getMaxColumn();
                        int minColumn = cells.getMinColumn();
                        int maxRow = cells.getMaxRow();
                        int minRow = cells.getMinRow();
                        // The bounds clamp column i to the used column range, so j takes only the
                        // value i when i lies within it and no value otherwise. With used columns
                        // 2-5, deleting columns 4-7 snapshots only columns 4 and 5.
                        for(int j = Math.max(i, minColumn); j <= Math.min(i, maxColumn); j++){
                            for(int k = minRow; k <= maxRow; k++){
                                Cell cell = cells.getRows().get(k).getCellOrNull(j);
                                if(cell != null) {
                                    Cell2 c = sheet.getCellData2(cell.getRow(), cell.getColumn());
                                    if(c != null) {
                                        // Each snapshot cell's name is set to its displayed text,
                                        // so the record holds the text as shown.
                                        c.setName(c.getDisplayText());
                                        old.add(c);
                                    }
                                }
                            }
                        }
                    }
                    CellsOperation data = new CellsOperation(
                            context, sheet.getActiveIndex(),
                            getActiveRange(), CellsOperation.OperationType.DeleteColumn
                    );
                    // The snapshot must be taken before deleteColumns while the contents still
                    // exist. The record is {column, count, cells}.
                    data.setOldValue(new Object[] {column, count, old});
                    history.push(data);
                }
                cells.deleteColumns(column, count, true);
                TreeMap<Object, Float> indents = sheet.getActiveSheetModel().getColumnWidths();
                sheet.collectColumnWidths(worksheet, indents);
                sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                sheet.getSpreadView().getAdapter().clearCache();
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                sheet.refreshView();
                if(callback != null) callback.run();
            }
        });
    }

    public void copyCells(List<Cell2> list) {
        if(list != null && list.size() != 0) {
            getRangeOf(list);
            sheet.getSpreadView().getController();
            throw null;
        }
        context.toast("请选择要复制的单元格");
    }

    public void deleteRow(int row, int count, Runnable callback) {
        deleteRows(row, count, true, callback);
    }

    public void insertPicture(Picture2 picture) {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Row counterpart of deleteColumns. Each row is scanned from its own first cell to its last
     * cell, rather than across the sheet's used columns.
     */
    public void deleteRows(int row, int count, boolean pushUndo, Runnable callback) {
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                Worksheet worksheet = sheet.getActiveWorksheet();
                Cells cells = worksheet.getCells();
                if(pushUndo) {
                    CellsOperation data = new CellsOperation(
                            context, sheet.getActiveIndex(),
                            getActiveRange(), CellsOperation.OperationType.DeleteRow
                    );
                    List<Cell2> old = new ArrayList<>();
                    for(int i = row; i < row + count; i++){
                        Row r = cells.getRows().get(i);
                        Cell firstCell = r.getFirstCell();
                        Cell lastCell = r.getLastCell();
                        // an empty row has no first or last cell
                        if(firstCell == null || lastCell == null) continue;
                        for(int j = firstCell.getColumn(); j <= lastCell.getColumn(); j++){
                            Cell cell = r.getCellOrNull(j);
                            if(cell != null) {
                                Cell2 c = sheet.getCellData2(cell.getRow(), cell.getColumn());
                                if(c != null) {
                                    c.setName(c.getDisplayText());
                                    old.add(c);
                                }
                            }
                        }
                    }
                    // The record is {row, count, cells}, captured before deleteRows removes the
                    // contents.
                    data.setOldValue(new Object[] {row, count, old});
                    history.push(data);
                }
                cells.deleteRows(row, count);
                TreeMap<Object, Float> rowHeights = sheet.getActiveSheetModel().getRowHeights();
                sheet.collectRowHeights(worksheet, rowHeights);
                sheet.collectMergedCells(worksheet, sheet.getActiveSheetModel().getMergedRanges());
                sheet.getSpreadView().getAdapter().clearCache();
                sheet.getSpreadView().getController();
                throw null;
            }

            @Override
            public void onFinish(Object returnObject) {
                // The callback runs before the view refresh.
                if(callback != null) callback.run();
                sheet.refreshView();
            }
        });
    }

    public void setBold(List<Cell2> list, boolean bold, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontBold(true);
            CellStyle style = new CellStyle();
            style.setBold(bold);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setBold(bold);
            }
            commitChanges(list, callback);
        }
    }

    /**
     * In the list path, a changed font size on a height-matched row also makes commitListTask
     * re-collect row heights.
     */
    public void setFontSize(List<Cell2> list, int size, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontSize(true);
            CellStyle style = new CellStyle();
            style.setFontSize(size);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setFontSize(size);
            }
            commitChanges(list, callback);
        }
    }

    public void setHorizontalAlignment(List<Cell2> list, HorizontalAlignment type, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setHorizontalAlignment(true);
            CellStyle style = new CellStyle();
            style.setHorizontalAlignment(type);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setHorizontalAlignment(type);
            }
            commitChanges(list, callback);
        }
    }

    public void mergeSelection(List<Cell2> list, Runnable callback) {
        sheet.getSpreadView().getController();
        throw null;
    }

    public UndoStack getUndoHistory() {
        return history;
    }

    /**
     * Scope choices consumed by pasteSpecial.
     */
    public static enum CopyScope {
        All, Content, Style, Formula
    }

    /**
     * Scope choices consumed by clearCells.
     */
    public static enum ClearScope {
        All, Style, Border, Content
    }

    /**
     * Shared by setCurrencyFormat and setGeneralFormat. The flag marks only the number format.
     */
    public void setNumberFormat(List<Cell2> list, String format, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setNumberFormat(true);
            CellStyle style = new CellStyle();
            style.setNumberFormat(format);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setNumberFormat(format);
            }
            commitChanges(list, callback);
        }
    }

    public String toAddress(CellPosition pos) {
        sheet.getSpreadView().getController();
        throw null;
    }

    public void setCurrencyFormat(List<Cell2> list, String sign, String pound, Runnable callback) {
        // Builds a two-section format with the sign quoted in both sections. For sign "$" and
        // pound "0.00", the result is "$"#,##0.00_);("$"#,##0.00).
        String money = "\"" + sign + "\"#,##" + pound + "_);(\"" + sign + "\"#,##" + pound + ")";
        setNumberFormat(list, money, callback);
    }

    /**
     * Every selection-based method here takes its bounding range from sheet.unionRange.
     */
    public CellRange getRangeOf(List<Cell2> list) {
        return sheet.unionRange(list);
    }

    public void setGeneralFormat(List<Cell2> list, Runnable callback) {
        setNumberFormat(list, "General", callback);
    }

    /**
     * Uses the first run of letters in the string. For "b12", "b" gives index 1. A string with no
     * letters, or a null string, returns -1.
     */
    public int parseColumnIndex(String str) {
        try {
            Pattern p = Pattern.compile("[a-zA-Z]+");
            Matcher m = p.matcher(str);
            if(m.find()){
                return getColumnIndexByLetter(m.group(0));
            }
        }catch (Exception e){}
        return -1;
    }

    public void pasteSpecial(List<Cell2> list, CopyScope scope, Runnable callback) {
        sheet.getSpreadView().getController();
        throw null;
    }

    public String getColumnLetter(int column) {
        sheet.getSpreadView().getController();
        throw null;
    }

    public void selectCell(int row, int column, boolean pushUndo) {
        selectCell(new CellPosition(row, column), pushUndo);
    }

    /**
     * Uses the first run of digits and converts it to a 0-based row, so "B12" gives 11. No digits,
     * a null string or a number too large for an int all return -1.
     */
    public int parseRowIndex(String str) {
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(str);
            if(m.find()){
                return Integer.parseInt(m.group(0)) - 1;
            }
        }catch (Exception e){}
        return -1;
    }

    /**
     * A single cell is selected as a 1x1 range.
     */
    public void selectCell(CellPosition cellPosition, boolean pushUndo) {
        selectCellRange(new CellRange(cellPosition.getRow(), cellPosition.getColumn(), cellPosition.getRow(), cellPosition.getColumn()),
                pushUndo);
    }

    public String getRowLabel(int row) {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * The corners are given as rows then columns: minX and maxX are rows, minY and maxY are
     * columns.
     */
    public void selectRegion(int minX, int minY, int maxX, int maxY, boolean pushUndo) {
        selectCellRange(new CellRange(minX, minY, maxX, maxY), pushUndo);
    }

    public List<Cell2> getSelectedCells() {
        new ArrayList<Cell2>();
        sheet.getSpreadView().getController();
        throw null;
    }

    public void selectCellRange(CellRange range,  boolean pushUndo) {
        collectCells(range);
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Used as the undo range by the insert and delete row and column operations.
     */
    public CellRange getActiveRange() {
        return getRangeOf(sheet.getSelectedCells());
    }

    public void setFontColor(List<Cell2> list, int color, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontColor(true);
            CellStyle style = new CellStyle();
            style.setFontColor(ColorParser.getInstance().parseString(color));
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setFontColor(ColorParser.getInstance().parseString(color));
            }
            commitChanges(list, callback);
        }
    }

    public boolean isBold() {
        CellStyle style = getCellStyle();
        if(style != null) return style.isBold();
        return false;
    }

    public void setItalic(List<Cell2> list, boolean italic, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontItalic(true);
            CellStyle style = new CellStyle();
            style.setItalic(italic);
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                c.getStyle().setItalic(italic);
            }
            commitChanges(list, callback);
        }
    }

    public HorizontalAlignment getHorizontalAlignment() {
        CellStyle style = getCellStyle();
        if(style != null) return style.getHorizontalAlignment();
        return HorizontalAlignment.general;
    }

    /**
     * In the list path, only the line-through bit is set or cleared, with OR or AND-NOT, so the
     * cell's other decoration bits such as underline are kept. In the selection path, the
     * decorations value is just the chosen one, and the flag limits the change to strike-through.
     */
    public void setStrikeThrough(List<Cell2> list, boolean lineThrough, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontStrike(true);
            CellStyle style = new CellStyle();
            TextDecoration td = lineThrough ? TextDecoration.LineThrough : TextDecoration.None;
            style.setDecorations(td.getValue());
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                int valNow = c.getStyle().getDecorations();
                c.getStyle().setDecorations(lineThrough ? valNow | TextDecoration.LineThrough.getValue() : valNow & ~TextDecoration.LineThrough.getValue());
            }
            commitChanges(list, callback);
        }
    }

    public CellStyle getCellStyle() {
        sheet.getSpreadView().getController();
        throw null;
    }

    /**
     * Same bit handling as setStrikeThrough, but for the underline bit.
     */
    public void setUnderline(List<Cell2> list, boolean underline, Runnable callback) {
        if(list == null || list.size() == 0){
            StyleFlag flag = new StyleFlag();
            flag.setFontUnderline(true);
            CellStyle style = new CellStyle();
            TextDecoration td = underline ? TextDecoration.Underline : TextDecoration.None;
            style.setDecorations(td.getValue());
            applyStyle2(style, true, flag, callback);
        } else {
            for(Cell2 c : list){
                int valNow = c.getStyle().getDecorations();
                c.getStyle().setDecorations(underline ? valNow | TextDecoration.Underline.getValue() : valNow & ~TextDecoration.Underline.getValue());
            }
            commitChanges(list, callback);
        }
    }

    public void destroy() {

    }

    /**
     * Converts letters as a base-26 number with A as 1, then subtracts 1 for a 0-based index. For
     * "AB" the result is 1*26 + 2 - 1 = 27. Any character outside A-Z after uppercasing throws,
     * and an empty string returns -1.
     */
    public int getColumnIndexByLetter(String letter) throws Exception {
        letter = letter.toUpperCase().trim();
        int sum = 0;
        char[] chars = letter.toCharArray();
        int i = 0, charVal;
        for (int charInt : chars) {
            if (charInt >= 'A' && charInt <= 'Z') {
                charVal = charInt - 64;
            } else {
                throw new Exception("Characters[" + (char) charInt + "] not between A and Z.");
            }
            // The weight of each letter is 26 to the power of the number of letters after it.
            sum += (int) (charVal * Math.pow(26, (chars.length - i++ - 1)));
        }
        return sum - 1;
    }

    /**
     * Undo history shared with Styler. Insert, delete and style operations push onto it.
     */
    UndoStack history;
    SpreadDocument sheet;
    Styler styler;
}
