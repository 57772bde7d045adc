/*
 * Applies the edits made on the spreadsheet screen to the selected POI sheet and keeps the table's
 * cell models (indexed cells[column][row]) in step with it. Typing, style, clear, paste and
 * column-insert operations first create an EditAction that records the selected sheet and cell.
 * They snapshot or mutate the affected models, then hand models and action to a task
 * (UpdateFormulaCallback, RefreshCellsTask, MergeCellsTask, PasteCellsTask or ShiftCellsTask) that
 * writes the sheet. doAction later reads such an action back to restore the before or after state.
 * The copy buffer and its source sheet index are shared between copyCells and pasteCells, and most
 * helpers act on whichever sheet the manager reports as selected.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.app.Activity;
import android.graphics.Paint;

import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.common.smarttable.SmartTableCellBorderModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableColorModel;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import model.CellModel;
import model.EditAction;
import model.EditRecord;
import util.AttachmentConverter;
import util.SheetUtils;

/**
 * Edits the cells of the selected sheet: commits typed values, changes styles and borders, copies
 * and pastes, merges, inserts columns, clears, and replays undo and redo. Every change is written
 * to the POI sheet and recorded in the manager's undo history; the cell models of the sheet
 * (cells[column][row]) are what the table shows.
 */
public class SheetCellEditor extends BaseManager {

    /**
     * Border kinds for setBorder.
     */
    public static final int BORDER_NONE = 0;
    /**
     * setBorder's switch matches these values; any other value changes no side but still sets all
     * four border colors.
     */
    public static final int BORDER_ALL = 1;
    public static final int BORDER_OUTER = 2;
    public static final int BORDER_TOP = 3;
    public static final int BORDER_BOTTOM = 4;
    public static final int BORDER_LEFT = 5;
    public static final int BORDER_RIGHT = 6;

    /**
     * Paste modes: everything, values only, style only, edit text (formulas), picture only.
     */
    public static final int PASTE_ALL = 0;
    /**
     * pasteCells passes the mode on to PasteCellsTask without reading it here.
     */
    public static final int PASTE_VALUE = 1;
    public static final int PASTE_STYLE = 2;
    public static final int PASTE_FORMULA = 3;
    public static final int PASTE_ATTACHMENT = 4;

    /**
     * Source of the workbook, the selected sheet and its model, the table view and the activity's
     * task runner.
     */
    final SmartExcelManager manager;

    /**
     * Sheet the copied cells came from.
     */
    int sheetIndex;

    /**
     * Its refresh skips a cell that is absent from the sheet and has the default look, so no POI
     * cell is created just to hold that style.
     */
    final Refresher refresher = new Refresher();

    /**
     * Returned by getEditManager so a pending edit can be committed before the workbook is saved.
     */
    final EditManager editManager = new EditManager();

    /**
     * Set only by copyCells from a non-empty selection; null until then, which hasCopyCells
     * checks.
     */
    List<CellModel> copyCells;

    /**
     * One mutation that changeStyle applies to each non-null selected model, between taking the
     * undo snapshot and the redo snapshot.
     */
    private interface StyleChange {
        void apply(CellModel cellModel);
    }

    private SheetCellEditor(SmartExcelManager manager) {
        super(manager.activity);
        this.manager = manager;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static SheetCellEditor create(SmartExcelManager manager) {
        return new SheetCellEditor(manager);
    }

    public EditManager getEditManager() {
        return editManager;
    }

    /**
     * Writes the style of cell models into the sheet, then redraws.
     */
    class Refresher {

        /**
         * updateSize: the sizes of the cells may have changed, so the table is measured again.
         */
        void refresh(List<CellModel> cells, boolean updateSize, ResultCallback callback) {
            Workbook workbook = manager.getWorkBook();
            if (cells != null && workbook != null) {
                for (CellModel cellModel : cells) {
                    if (cellModel == null) {
                        continue;
                    }
                    // A missing POI cell is created only when the model carries a non-default
                    // style.
                    Cell cell = findCell(cellModel);
                    if (cell == null && isDefaultStyle(workbook, cellModel)) {
                        continue;
                    }
                    if (cell == null) {
                        cell = manager.createCell(cellModel);
                    }
                    SheetUtils.applyCellStyle(workbook, cell, cellModel);
                }
                // The workbook is flagged as changed whenever a list and a workbook are present,
                // even if every cell was skipped.
                manager.setNeedSave(true);
            }
            if (manager.getSmartTable() != null) {
                // notifyDataChanged measures the table again; invalidate only redraws it at the
                // current sizes.
                if (updateSize) {
                    manager.getSmartTable().notifyDataChanged();
                } else {
                    manager.getSmartTable().invalidate();
                }
            }
            // Success is reported even when the list or the workbook was null.
            callBackSuccess(callback);
        }
    }

    /**
     * Writes pending edits of the selected cell into the workbook before it is saved. Safe on a
     * worker thread; it does nothing unless the editor bar is open.
     */
    public class EditManager {
        public void commitEdit() {
            // Only a SpreadEditActivity whose editor bar is open can have uncommitted typing. For
            // any other activity this returns at once.
            Activity activity = manager.activity.getActivity();
            if (!(activity instanceof SpreadEditActivity) || !((SpreadEditActivity) activity).isEditor()) {
                return;
            }
            CellModel cellModel = manager.getSelectCellModel();
            // A null value is treated as nothing to commit.
            if (cellModel == null || cellModel.getValue() == null) {
                return;
            }
            Cell cell = findCell(cellModel);
            // The POI cell is created and written only when the typed text differs from what the
            // sheet holds, so an unchanged cell adds nothing to the file.
            if (!cellModel.getValue().equals(SheetUtils.getCellRealValue(cell))) {
                if (cell == null) {
                    cell = manager.createCell(cellModel);
                }
                SheetUtils.setCellRealValue(cell, cellModel.getValue());
                // No EditAction is made here, so a commit on this path does not appear in the undo
                // history.
                cellModel.setRealValue(cellModel.getValue());
            }
        }
    }

    // ---- helpers the tasks use ----

    Cell findCell(CellModel cellModel) {
        // Always reads the selected sheet, whichever sheet the model came from. Returns null when
        // the row or the cell is absent.
        Row row = manager.getSelectSheet().getRow(cellModel.getRow());
        if (row == null) {
            return null;
        }
        return row.getCell(cellModel.getColumn());
    }

    /**
     * The cell at column of row, created when missing.
     */
    Cell createCell(Row row, int column) {
        // Returns the existing cell when there is one, so calling it twice for the same column
        // does not replace a cell's content.
        Cell cell = row.getCell(column);
        if (cell == null) {
            cell = row.createCell(column);
        }
        return cell;
    }

    private boolean isDefaultStyle(Workbook workbook, CellModel cellModel) {
        SmartTableCellBorderModel border = cellModel.getSmartTableCellBorder();
        // No border model counts as no border. Otherwise all four sides must be BorderStyle.NONE.
        boolean noBorder = border == null || (border.getBorderTop() == BorderStyle.NONE.getCode() && border.getBorderLeft() == BorderStyle.NONE.getCode()
                && border.getBorderRight() == BorderStyle.NONE.getCode() && border.getBorderBottom() == BorderStyle.NONE.getCode());
        // Default means no horizontal alignment, bottom vertical alignment, no wrap, bold, italic
        // or underline, the font size of the workbook's first font, and no text or background
        // color (null or empty).
        return cellModel.getAlign() == null && cellModel.getVerticalAlign() == VerticalAlignment.BOTTOM && !cellModel.isWrapText() && !cellModel.isFontBold() && !cellModel.isTextItalic() && !cellModel.isTextUnderline()
                && cellModel.getFontSize() == workbook.getFontAt(0).getFontHeightInPoints()
                && (cellModel.getTextColor() == null || cellModel.getTextColor().isEmpty())
                && (cellModel.getBackgroundColor() == null || cellModel.getBackgroundColor().isEmpty()) && noBorder;
    }

    /**
     * Writes the edit text of the cells into the sheet where it differs from what the sheet holds
     * (and their style too when updateStyle is set), redraws, then runs finish.
     */
    void updateCellViews(List<CellModel> cells, boolean updateStyle, boolean updateSize, Runnable finish) {
        Workbook workbook = manager.getWorkBook();
        if (cells != null && workbook != null) {
            for (CellModel cellModel : cells) {
                if (cellModel == null) {
                    continue;
                }
                Cell cell = findCell(cellModel);
                // The model's realValue holds the edit text to write. It is compared with the
                // sheet's edit text, so unchanged cells are not rewritten and do not mark the
                // workbook changed.
                String current = SheetUtils.getCellRealValue(cell);
                if (!current.equals(cellModel.getRealValue())) {
                    if (cell == null) {
                        cell = manager.createCell(cellModel);
                    }
                    SheetUtils.setCellRealValue(cell, cellModel.getRealValue());
                    // Reading back after writing keeps realValue and the shown value as the sheet
                    // now stores them, not as typed.
                    cellModel.setRealValue(SheetUtils.getCellRealValue(cell));
                    cellModel.setValue(SheetUtils.getCellValue(cell));
                    manager.setNeedSave(true);
                }
                // Style is written only to cells that exist at this point; an absent cell whose
                // text matched gets no style here.
                if (updateStyle && cell != null) {
                    SheetUtils.applyCellStyle(workbook, cell, cellModel);
                }
            }
        }
        if (manager.getSmartTable() != null) {
            if (updateSize) {
                manager.getSmartTable().notifyDataChanged();
            } else {
                manager.getSmartTable().invalidate();
            }
        }
        if (finish != null) {
            finish.run();
        }
    }

    /**
     * Copies of the cells, taken before they change.
     */
    List<CellModel> collectCellModels(List<CellModel> cells) {
        // Used as the undo snapshot, taken before the cells are mutated.
        return CellModel.copyList(cells);
    }

    /**
     * Number of columns the cells span.
     */
    int computeColumnCount(List<CellModel> cells) {
        // Example: columns 2, 3 and 5 give min 2 and max 5, so 5 - 2 + 1 = 4. An empty or all-null
        // list leaves min > max and yields 1.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (CellModel cellModel : cells) {
            if (cellModel == null) {
                continue;
            }
            min = Math.min(min, cellModel.getColumn());
            max = Math.max(max, cellModel.getColumn());
        }
        return min > max ? 1 : max - min + 1;
    }

    /**
     * Gives to the edit text of from, formulas included.
     */
    void copyCellState(CellModel from, CellModel to) {
        to.setValue(from.getValue());
        to.setRealValue(from.getRealValue());
    }

    /**
     * Merged block of the copy's sheet that contains the cell, or null.
     */
    CellRangeAddress findMergeAt(CellModel cellModel) {
        // Looks on the sheet the copy came from, not the selected one, so merges of the source are
        // found after switching sheets.
        Sheet sheet = manager.getSheet(sheetIndex);
        return sheet == null ? null : (CellRangeAddress) getMergedRegionFor(sheet, cellModel);
    }

    /**
     * Merged block of the selected sheet that contains the cell, or null.
     */
    CellRangeAddress findMergedRegionAt(CellModel cellModel) {
        return (CellRangeAddress) getMergedRegionFor(manager.getSelectSheet(), cellModel);
    }

    CellRangeAddressBase getMergedRegionFor(Sheet sheet, CellModel cellModel) {
        if (sheet == null || cellModel == null) {
            return null;
        }
        // Returns the first region in the sheet's list order that contains the cell.
        for (CellRangeAddress region : sheet.getMergedRegions()) {
            if (region.isInRange(cellModel.getRow(), cellModel.getColumn())) {
                return region;
            }
        }
        return null;
    }

    /**
     * Merged block of the selected sheet that contains (row, column), or null.
     */
    public CellRangeAddressBase getMergedRange(int column, int row) {
        // The arguments come column first, but isInRange takes row first. For example,
        // getMergedRange(2, 7) tests row 7, column 2.
        for (CellRangeAddress region : manager.getSelectSheet().getMergedRegions()) {
            if (region.isInRange(row, column)) {
                return region;
            }
        }
        return null;
    }

    /**
     * Removes the merged blocks of the selected sheet that overlap range and returns them.
     */
    List<CellRangeAddress> removeOverlappingRegions(CellRangeAddress range) {
        Sheet sheet = manager.getSelectSheet();
        List<CellRangeAddress> removed = new ArrayList<>();
        // Walks from the last index down, so removing entry i does not shift the indexes still to
        // be visited.
        for (int i = sheet.getNumMergedRegions() - 1; i >= 0; i--) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            if (region.intersects(range)) {
                removed.add(region);
                sheet.removeMergedRegion(i);
            }
        }
        return removed;
    }

    /**
     * Removes the merged block of the selected sheet with the same bounds as region.
     */
    void removeMergedRegion(CellRangeAddress region) {
        Sheet sheet = manager.getSelectSheet();
        for (int i = sheet.getNumMergedRegions() - 1; i >= 0; i--) {
            CellRangeAddress current = sheet.getMergedRegion(i);
            // Matches on the four bounds rather than on the object, so a region held in an
            // EditAction finds the sheet's entry. Only the first match is removed.
            if (current.getFirstRow() == region.getFirstRow() && current.getLastRow() == region.getLastRow()
                    && current.getFirstColumn() == region.getFirstColumn() && current.getLastColumn() == region.getLastColumn()) {
                sheet.removeMergedRegion(i);
                return;
            }
        }
    }

    /**
     * Moves what sits on the sheet's drawing layer (the pictures of cells) at or right of
     * startColumn by count columns; startRow and endRow 0 mean every row.
     */
    void shiftColumnsRange(int startRow, int endRow, int startColumn, int count) {
        SheetUtils.shiftPictures(manager.getSelectSheet(), startColumn, count);
    }

    /**
     * Records the selected sheet's position so doAction can show that sheet again. It also stores
     * a copy of the selected cell, or null when none is selected.
     */
    private EditAction newAction(EditAction.ActionType type) {
        CellModel selectCell = manager.getSelectCellModel();
        EditAction editAction = new EditAction(context, manager.getSelectSheetPoisition(), selectCell == null ? null : selectCell.copy());
        editAction.setType(type);
        return editAction;
    }

    private CellModel getCellModel(int column, int row) {
        CellModel[][] cells = manager.getSelectSheetModel().getCells();
        // Each column array has its own length, so the row bound is checked against that column.
        // Any index outside the grid gives null instead of an exception.
        if (column < 0 || row < 0 || column >= cells.length || row >= cells[column].length) {
            return null;
        }
        return cells[column][row];
    }

    // ---- typing ----

    /**
     * Commits the typed values of the cells (their value holds what was typed). Unchanged cells
     * get their shown value back. finish runs once the workbook is updated.
     */
    public void finishCellsEdit(List<CellModel> cells, boolean isUpdateStyle, Runnable finish) {
        List<CellModel> changed = new ArrayList<>();
        List<CellModel> before = new ArrayList<>();
        for (CellModel cellModel : cells) {
            if (cellModel == null) {
                continue;
            }
            Cell cell = findCell(cellModel);
            // An edit text of null is compared as "", so a null value on an empty cell counts as
            // unchanged when the sheet's text is also "".
            String current = SheetUtils.getCellRealValue(cell);
            String edited = cellModel.getValue() == null ? "" : cellModel.getValue();
            if (edited.equals(current)) {
                // Unchanged cells get the sheet's shown value back, which drops any stray typed
                // formatting from the model.
                cellModel.setValue(SheetUtils.getCellValue(cell));
                cellModel.setRealValue(current);
            } else {
                // The undo entry is built from the POI cell as it is now, before anything is
                // written. The before list holds only changed cells, in the same order as changed.
                before.add(manager.createCellModel(cell, cellModel.getColumn(), cellModel.getRow()));
                cellModel.setRealValue(edited);
                changed.add(cellModel);
            }
        }

        // Nothing differed, so no EditAction is made and only a redraw happens before finish.
        if (changed.isEmpty()) {
            if (manager.getSmartTable() != null) {
                manager.getSmartTable().invalidate();
            }
            if (finish != null) {
                finish.run();
            }
            return;
        }

        EditAction editAction = newAction(EditAction.ActionType.Normal);
        editAction.setUndoData(before);
        // Writes the changed cells without measuring the table again. The callback object is then
        // called directly with a success result, and finish runs from its completion callback.
        updateCellViews(changed, isUpdateStyle, false, null);
        new UpdateFormulaCallback(this, editAction, changed, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if (finish != null) {
                    finish.run();
                }
            }
        }).onResult(ApiResult.success());
    }

    /**
     * Commits the selected cell. With isEnter the cell below is selected and returned, so the
     * editor can go on there.
     */
    public List<CellModel> finishSelectCellEdit(boolean isEnter, ResultCallback callback) {
        CellModel cellModel = manager.getSelectCellModel();
        if (cellModel == null) {
            callBackError(callback);
            return null;
        }
        // Committing goes through finishCellsEdit with a one-cell list, so it records undo like
        // any other typed change.
        finishCellsEdit(cellModel.toList(), false, new Runnable() {
            @Override
            public void run() {
                callBackSuccess(callback);
            }
        });

        // Enter steps below the merged block. For a cell at row 3 in a region over rows 3 to 5,
        // the next row is 6.
        if (isEnter) {
            int nextRow = cellModel.getRow() + 1;
            CellRangeAddressBase region = getMergedRange(cellModel.getColumn(), cellModel.getRow());
            if (region != null) {
                nextRow = region.getLastRow() + 1;
            }
            // Past the last row getCellModel gives null; the method then returns null and the
            // selection stays put.
            CellModel next = getCellModel(cellModel.getColumn(), nextRow);
            if (next != null) {
                selectCell(next);
                // Both the table's highlighted selection and the sheet model's selected cell move,
                // so later calls to getSelectCellModel see the new cell.
                manager.getSelectSheetModel().setSelectCell(next);
                return next.toList();
            }
        }
        return null;
    }

    /**
     * Drops what was typed into the selected cell: it shows the workbook's value again.
     */
    public void cancelCellEdit() {
        CellModel cellModel = manager.getSelectCellModel();
        if (cellModel == null) {
            return;
        }
        Cell cell = findCell(cellModel);
        // Both texts come back from the POI cell and no EditAction is recorded, so cancelling
        // leaves nothing to undo.
        cellModel.setValue(SheetUtils.getCellValue(cell));
        cellModel.setRealValue(SheetUtils.getCellRealValue(cell));
        if (manager.getSmartTable() != null) {
            manager.getSmartTable().invalidate();
        }
    }

    // ---- search and replace ----

    /**
     * The cells of the shown sheet whose edit text contains key, row by row.
     */
    public List<CellModel> searchCells(String key) {
        List<CellModel> found = new ArrayList<>();
        CellModel[][] cells = manager.getSelectSheetModel().getCells();
        // rows is the length of the longest column, so ragged columns are all covered; shorter
        // columns are skipped by the row < column.length test.
        int rows = 0;
        for (CellModel[] column : cells) {
            rows = Math.max(rows, column.length);
        }
        // Row-major order: every column of row 0, then row 1, and so on. With an empty key,
        // String.contains is true for every text, so every non-null cell is found.
        for (int row = 0; row < rows; row++) {
            for (CellModel[] column : cells) {
                if (row < column.length && column[row] != null && column[row].getRealValue().contains(key)) {
                    found.add(column[row]);
                }
            }
        }
        return found;
    }

    /**
     * Replaces key by replacement in the edit text of the cells, committed as one edit.
     */
    public void replaceCells(List<CellModel> cells, String key, String replacement, Runnable finish) {
        for (CellModel cellModel : cells) {
            // The new text is built from realValue, the edit text. For example, "a1a" with key "a"
            // and replacement "b" becomes "b1b". Cells without the key keep their text and are
            // left out of the commit by finishCellsEdit.
            cellModel.setValue(cellModel.getRealValue().replace(key, replacement));
        }
        finishCellsEdit(cells, false, finish);
    }

    // ---- selection ----

    public void selectCell(CellModel cellModel) {
        if (manager.getSmartTable() == null || cellModel == null) {
            return;
        }
        // A cell inside a merged block selects the whole block by its corners, given row first.
        // Any other cell is selected alone.
        CellRangeAddressBase region = getMergedRange(cellModel.getColumn(), cellModel.getRow());
        if (region != null) {
            manager.getSmartTable().getProvider().getOperation().setSelectRange(region.getFirstRow(), region.getFirstColumn(), region.getLastRow(), region.getLastColumn());
        } else {
            manager.getSmartTable().getProvider().getOperation().setSelectCell(cellModel.getRow(), cellModel.getColumn());
        }
        manager.getSmartTable().invalidate();
    }

    /**
     * Drops the selection back to the first cell.
     */
    public void clearSelectCell() {
        if (manager.getSmartTable() == null) {
            return;
        }
        // Row 0, column 0 is selected and the table redrawn; the sheet model's selected cell is
        // not changed here.
        manager.getSmartTable().getProvider().getOperation().setSelectCell(0, 0);
        manager.getSmartTable().invalidate();
    }

    // ---- styles ----

    private void changeStyle(List<CellModel> cells, StyleChange styleChange, ResultCallback callback) {
        // An empty or null selection reports an error through the callback and records no action.
        if (cells == null || cells.isEmpty()) {
            callBackError(callback, "请先选择单元格");
            return;
        }
        // The undo snapshot is taken before the mutation and the redo snapshot after it. Swapping
        // these steps would store the same state twice.
        EditAction editAction = newAction(EditAction.ActionType.Normal);
        editAction.setUndoData(collectCellModels(cells));
        for (CellModel cellModel : cells) {
            if (cellModel != null) {
                styleChange.apply(cellModel);
            }
        }
        editAction.setRedoData(CellModel.copyList(cells));
        // RefreshCellsTask is invoked directly with a success result; the true flag and the action
        // go to it as given.
        new RefreshCellsTask(this, true, editAction, cells, callback).onResult(ApiResult.success());
    }

    public void setAlign(List<CellModel> cells, Paint.Align align, ResultCallback callback) {
        // Each setter only supplies the mutation. The captured value is the same for every
        // selected cell.
        changeStyle(cells, cellModel -> cellModel.setAlign(align), callback);
    }

    public void setVerticalAlign(List<CellModel> cells, VerticalAlignment align, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setVerticalAlign(align), callback);
    }

    public void setWrapText(List<CellModel> cells, boolean wrap, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setWrapText(wrap), callback);
    }

    public void setFontBold(List<CellModel> cells, boolean bold, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setFontBold(bold), callback);
    }

    public void setTextItalic(List<CellModel> cells, boolean italic, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setTextItalic(italic), callback);
    }

    public void setTextUnderline(List<CellModel> cells, boolean underline, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setTextUnderline(underline), callback);
    }

    public void setFontSize(List<CellModel> cells, int fontSize, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setFontSize(fontSize), callback);
    }

    public void setTextColor(List<CellModel> cells, int color, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setTextColor(new SmartTableColorModel(color)), callback);
    }

    public void setBackgroundColor(List<CellModel> cells, int color, ResultCallback callback) {
        changeStyle(cells, cellModel -> cellModel.setBackgroundColor(new SmartTableColorModel(color)), callback);
    }

    /**
     * Thin borders of the given kind (BORDER_*) in color; BORDER_NONE removes every border. Outer
     * and side kinds follow the edges of the block the cells cover.
     */
    public void setBorder(List<CellModel> cells, int borderType, int color, ResultCallback callback) {
        if (cells == null || cells.isEmpty()) {
            callBackError(callback, "请先选择单元格");
            return;
        }
        // The edges are those of the whole block the selection covers. For rows 2 to 4 and columns
        // 1 to 3 with BORDER_OUTER, the cell at row 2, column 1 gets top and left, and the cell at
        // row 3, column 2 gets none.
        CellRangeAddress block = bounds(cells);
        final int top = block.getFirstRow(), bottom = block.getLastRow(), left = block.getFirstColumn(), right = block.getLastColumn();
        final short thin = BorderStyle.THIN.getCode();
        final short none = BorderStyle.NONE.getCode();
        changeStyle(cells, cellModel -> {
            // Works on a copy of the cell's border model, so sides the kind does not name keep
            // their current style.
            SmartTableCellBorderModel border = cellModel.getSmartTableCellBorder().copy();
            boolean isTop = cellModel.getRow() == top;
            boolean isBottom = cellModel.getRow() == bottom;
            boolean isLeft = cellModel.getColumn() == left;
            boolean isRight = cellModel.getColumn() == right;
            switch (borderType) {
                case BORDER_NONE:
                    border.setBorderTop(none);
                    border.setBorderBottom(none);
                    border.setBorderLeft(none);
                    border.setBorderRight(none);
                    break;
                case BORDER_ALL:
                    border.setBorderTop(thin);
                    border.setBorderBottom(thin);
                    border.setBorderLeft(thin);
                    border.setBorderRight(thin);
                    break;
                case BORDER_OUTER:
                    // Kinds other than BORDER_NONE only add thin sides; a side that already had a
                    // border keeps it.
                    if (isTop) border.setBorderTop(thin);
                    if (isBottom) border.setBorderBottom(thin);
                    if (isLeft) border.setBorderLeft(thin);
                    if (isRight) border.setBorderRight(thin);
                    break;
                case BORDER_TOP:
                    if (isTop) border.setBorderTop(thin);
                    break;
                case BORDER_BOTTOM:
                    if (isBottom) border.setBorderBottom(thin);
                    break;
                case BORDER_LEFT:
                    if (isLeft) border.setBorderLeft(thin);
                    break;
                case BORDER_RIGHT:
                    if (isRight) border.setBorderRight(thin);
                    break;
                default:
                    break;
            }
            // All four colors are set to color for every kind, BORDER_NONE included. Each side
            // gets its own copy of the color model.
            SmartTableColorModel borderColor = new SmartTableColorModel(color);
            border.setBorderTopColor(borderColor.copy());
            border.setBorderBottomColor(borderColor.copy());
            border.setBorderLeftColor(borderColor.copy());
            border.setBorderRightColor(borderColor.copy());
            cellModel.setSmartTableCellBorder(border);
        }, callback);
    }

    /**
     * Empties the cells (value and picture); their style stays.
     */
    public void clearCells(List<CellModel> cells, ResultCallback callback) {
        if (cells == null || cells.isEmpty()) {
            callBackError(callback, "请先选择单元格");
            return;
        }
        Sheet sheet = manager.getSelectSheet();
        EditAction editAction = newAction(EditAction.ActionType.Normal);
        editAction.setUndoData(collectCellModels(cells));
        for (CellModel cellModel : cells) {
            if (cellModel == null) {
                continue;
            }
            // Value and edit text are emptied while alignment, font, colors and borders on the
            // model stay as they were.
            cellModel.setValue("");
            cellModel.setRealValue("");
            // For a cell with a picture, the model's attachment is set to null first, and the
            // converted model is then passed to SheetUtils.addAttachment for the selected sheet.
            if (cellModel.getAttachment() != null) {
                cellModel.setAttachment(null);
                SheetUtils.addAttachment(sheet, AttachmentConverter.convert(context, cellModel));
            }
        }
        // Taken after clearing, so redo reproduces the emptied cells.
        editAction.setRedoData(CellModel.copyList(cells));
        new RefreshCellsTask(this, true, editAction, cells, callback).onResult(ApiResult.success());
    }

    // ---- copy, paste, merge, insert ----

    public void copyCells(List<CellModel> cells) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        // Also saves the sheet position, so findMergeAt checks merges on the source sheet after a
        // different sheet is shown.
        copyCells = CellModel.copyList(cells);
        sheetIndex = manager.getSelectSheetPoisition();
    }

    public boolean hasCopyCells() {
        return copyCells != null && !copyCells.isEmpty();
    }

    /**
     * Pastes the copied cells at the selection in one of the PASTE_* modes: a block is placed
     * from the first selected cell on, a single cell fills every selected cell.
     */
    public void pasteCells(List<CellModel> selectCells, int pasteMode, ResultCallback callback) {
        if (!hasCopyCells()) {
            callBackError(callback, "请先复制单元格");
            return;
        }
        if (selectCells == null || selectCells.isEmpty()) {
            callBackError(callback, "请先选择单元格");
            return;
        }
        EditAction editAction = newAction(EditAction.ActionType.PasteCell);
        // The task gets CellModel.copyList of the buffer, the selection, the action and the
        // callback, plus fresh empty lists and the mode, and runs on the activity's task runner.
        // The callback is answered by the task, not here.
        manager.activity.util().taskRunner().execute(new PasteCellsTask(this, CellModel.copyList(copyCells), selectCells, new ArrayList<CellModel>(),
                new ArrayList<CellRangeAddress>(), pasteMode, new ArrayList<CellRangeAddress>(), editAction, callback));
    }

    /**
     * The smallest block of rows and columns that holds all the cells.
     */
    static CellRangeAddress bounds(List<CellModel> cells) {
        // lastRow and lastColumn start at -1, so an empty list gives a range from
        // Integer.MAX_VALUE to -1. Example: cells at (row 1, column 4) and (row 3, column 2) give
        // rows 1 to 3 and columns 2 to 4.
        int firstRow = Integer.MAX_VALUE, lastRow = -1, firstColumn = Integer.MAX_VALUE, lastColumn = -1;
        for (CellModel cellModel : cells) {
            firstRow = Math.min(firstRow, cellModel.getRow());
            lastRow = Math.max(lastRow, cellModel.getRow());
            firstColumn = Math.min(firstColumn, cellModel.getColumn());
            lastColumn = Math.max(lastColumn, cellModel.getColumn());
        }
        return new CellRangeAddress(firstRow, lastRow, firstColumn, lastColumn);
    }

    /**
     * Merges the block the cells cover; only its top-left value stays.
     */
    public void mergeCells(List<CellModel> cells, boolean recordAction, ResultCallback callback) {
        // A merge needs at least two cells and a selected cell. Otherwise an error is reported and
        // nothing changes.
        if (cells == null || cells.size() < 2 || manager.getSelectCellModel() == null) {
            callBackError(callback, "请选择多个单元格后再合并");
            return;
        }
        CellRangeAddress block = bounds(cells);
        int firstRow = block.getFirstRow(), lastRow = block.getLastRow(), firstColumn = block.getFirstColumn(), lastColumn = block.getLastColumn();
        // Merges that overlap the block are removed first, and this method does not keep them.
        removeOverlappingRegions(block);
        List<CellModel> mergeCells = new ArrayList<>();
        // Collects copies of every model inside the block, column by column, including unselected
        // cells, and hands them with the bounds to MergeCellsTask.
        for (int column = firstColumn; column <= lastColumn; column++) {
            for (int row = firstRow; row <= lastRow; row++) {
                CellModel cellModel = getCellModel(column, row);
                if (cellModel != null) {
                    mergeCells.add(cellModel.copy());
                }
            }
        }
        new MergeCellsTask(this, cells, mergeCells, firstRow, lastRow, firstColumn, lastColumn, recordAction, callback).onResult(ApiResult.success());
    }

    /**
     * Splits the merged blocks the cells touch.
     */
    public void unmergeCells(List<CellModel> cells, ResultCallback callback) {
        boolean found = false;
        for (CellModel cellModel : cells) {
            // Each selected cell inside a merge removes its region. Other cells of the same region
            // then find no region, so each region is removed only once.
            CellRangeAddressBase region = getMergedRange(cellModel.getColumn(), cellModel.getRow());
            if (region != null) {
                removeMergedRegion((CellRangeAddress) region);
                found = true;
            }
        }
        if (!found) {
            callBackError(callback, "所选单元格没有合并");
            return;
        }
        // No EditAction is recorded; the sheet model is reloaded from the workbook and the
        // callback is answered by that reload.
        manager.setNeedSave(true);
        manager.reloadSheetModel(callback);
    }

    /**
     * Inserts count empty columns (0: as many as the cells span) left of the first cell's column.
     */
    public void insertColumns(List<CellModel> cells, int count, ResultCallback callback) {
        if (cells == null || cells.isEmpty()) {
            callBackError(callback, "请先选择单元格");
            return;
        }
        EditAction editAction = newAction(EditAction.ActionType.InsertColumn);
        // This method only checks the selection and creates the InsertColumn action. The shift and
        // its undo record come from ShiftCellsTask on the activity's task runner.
        manager.activity.util().taskRunner().execute(new ShiftCellsTask(this, true, cells, new ArrayList<CellRangeAddress>(), count,
                new ArrayList<CellModel>(), new ArrayList<CellRangeAddress>(), null, editAction, callback));
    }

    /**
     * Removes count columns from startColumn on, moving the columns right of them left (cells,
     * the formula references to them, widths, merged blocks and pictures). Blocks inside the removed columns are dropped.
     */
    private void deleteColumns(int startColumn, int count) {
        Sheet sheet = manager.getSelectSheet();
        // maxCellNum ends as the largest getLastCellNum of any row, one past that row's last cell
        // index. The width loop below runs up to it.
        int maxCellNum = 0;
        for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            maxCellNum = Math.max(maxCellNum, row.getLastCellNum());
            // The cells of the removed columns are dropped before the shift, so moving cells never
            // meets an old cell there.
            for (int c = startColumn; c < startColumn + count; c++) {
                Cell cell = row.getCell(c);
                if (cell != null) {
                    row.removeCell(cell);
                }
            }
            // Each cell moves count columns left, with its style and content. For startColumn 2
            // and count 1, the cell at column 5 lands in column 4. Targets lie left of the scan,
            // so no unread cell is overwritten.
            for (int c = startColumn + count; c < row.getLastCellNum(); c++) {
                Cell cell = row.getCell(c);
                if (cell != null) {
                    Cell target = createCell(row, c - count);
                    target.setCellStyle(cell.getCellStyle());
                    SheetUtils.copyCell(cell, target);
                    row.removeCell(cell);
                }
            }
        }
        SheetUtils.shiftColumnReferences(sheet, startColumn + count, -count);
        // Each column from startColumn takes the width of the column count places to its right.
        // With count 2, column 2 gets the width of column 4.
        for (int c = startColumn; c < maxCellNum; c++) {
            SheetUtils.setColumnWidth(sheet, c, SheetUtils.getColumnWidth(sheet, c + count));
        }
        List<CellRangeAddress> moved = new ArrayList<>();
        for (int i = sheet.getNumMergedRegions() - 1; i >= 0; i--) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            // Regions touching or right of startColumn are removed. For deleted columns 2 to 3:
            // columns 5 to 6 move to 3 to 4, columns 1 to 4 shrink to 1 to 2, and columns 3 to 5
            // are dropped.
            if (region.getLastColumn() >= startColumn) {
                sheet.removeMergedRegion(i);
                if (region.getFirstColumn() >= startColumn + count) {
                    moved.add(new CellRangeAddress(region.getFirstRow(), region.getLastRow(), region.getFirstColumn() - count, region.getLastColumn() - count));
                } else if (region.getFirstColumn() < startColumn && region.getLastColumn() >= startColumn + count) {
                    moved.add(new CellRangeAddress(region.getFirstRow(), region.getLastRow(), region.getFirstColumn(), region.getLastColumn() - count));
                }
            }
        }
        // Regions are re-added only after the backward removal loop, so its indexes stay valid
        // while it runs.
        for (CellRangeAddress region : moved) {
            addRegion(sheet, region);
        }
        SheetUtils.shiftPictures(sheet, startColumn + count, -count);
    }

    private void addRegion(Sheet sheet, CellRangeAddress region) {
        // A region of one cell is not a merge and is skipped. A region that intersects an existing
        // merge is skipped too, so merges never overlap.
        if (region.getNumberOfCells() < 2) {
            return;
        }
        for (CellRangeAddress current : sheet.getMergedRegions()) {
            if (current.intersects(region)) {
                return;
            }
        }
        // A copy is added so the sheet's entry does not share an object with the caller's list.
        sheet.addMergedRegion(region.copy());
    }

    // ---- undo and redo ----

    /**
     * Puts the sheet back to the state before (isUndo) or after the action, then reloads the
     * sheet's cells. The action's sheet is shown first.
     */
    @SuppressWarnings("unchecked")
    public void doAction(EditAction action, boolean isUndo, ResultCallback callback) {
        // When the action came from another sheet that still has a model, that sheet is loaded
        // first. From then on every lookup runs on the action's sheet.
        if (action.getSheetPosition() != manager.getSelectSheetPoisition() && manager.getSheetModel(action.getSheetPosition()) != null) {
            manager.loadSheetContent(action.getSheetPosition());
        }
        Sheet sheet = manager.getSelectSheet();
        switch (action.getType()) {
            case PasteCell: {
                // from is the state being left and to the state being restored. Undo leaves the
                // paste's result for its before state; redo does the opposite.
                EditRecord from = (EditRecord) (isUndo ? action.getRedoData() : action.getUndoData());
                EditRecord to = (EditRecord) (isUndo ? action.getUndoData() : action.getRedoData());
                if (from != null) {
                    for (CellRangeAddress region : from.getMergedRegions()) {
                        removeMergedRegion(region);
                    }
                }
                if (to == null) {
                    callBackError(callback);
                    return;
                }
                // Clearing overlaps before adding lets each restored region go back even where the
                // left state had other merges.
                for (CellRangeAddress region : to.getMergedRegions()) {
                    removeOverlappingRegions(region);
                    addRegion(sheet, region);
                }
                applyCells(action, to.getCells(), callback);
                return;
            }
            case MergeCell: {
                // Both directions use the undo data; its bounds give the merged block. Undo writes
                // the stored cells back, and redo merges again and updates the merged cells.
                List<CellModel> cells = (List<CellModel>) action.getUndoData();
                if (cells == null || cells.isEmpty()) {
                    callBackError(callback);
                    return;
                }
                CellRangeAddress region = bounds(cells);
                removeOverlappingRegions(region);
                if (isUndo) {
                    applyCells(action, cells, callback);
                } else {
                    addRegion(sheet, region);
                    SheetUtils.updateMergedCells(sheet, cells);
                    manager.setNeedSave(true);
                    manager.reloadSheetModel(callback);
                }
                return;
            }
            case InsertColumn: {
                // The redo data lists the inserted cells; start is their smallest column and count
                // their number. For cells at columns 3 and 4, that is start 3, count 2.
                EditRecord inserted = (EditRecord) action.getRedoData();
                if (inserted == null || inserted.getCells().isEmpty()) {
                    callBackError(callback);
                    return;
                }
                int startColumn = Integer.MAX_VALUE;
                for (CellModel cellModel : inserted.getCells()) {
                    startColumn = Math.min(startColumn, cellModel.getColumn());
                }
                int count = inserted.getCells().size();
                if (isUndo) {
                    deleteColumns(startColumn, count);
                    // Undo data holds merges the insert widened, put back after the columns are
                    // removed.
                    List<CellRangeAddress> widened = (List<CellRangeAddress>) action.getUndoData();
                    if (widened != null) {
                        for (CellRangeAddress region : widened) {
                            removeOverlappingRegions(region);
                            addRegion(sheet, region);
                        }
                    }
                    manager.setNeedSave(true);
                    manager.reloadSheetModel(callback);
                } else {
                    // Redo reruns ShiftCellsTask from the model at row 0 of the start column with
                    // the same action, then reloads the sheet model.
                    CellModel cellModel = getCellModel(startColumn, 0);
                    if (cellModel == null) {
                        callBackError(callback);
                        return;
                    }
                    manager.activity.util().taskRunner().execute(new ShiftCellsTask(this, false, cellModel.toList(), new ArrayList<CellRangeAddress>(), count,
                            new ArrayList<CellModel>(), new ArrayList<CellRangeAddress>(), null, action, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            manager.reloadSheetModel(callback);
                        }
                    }));
                }
                return;
            }
            default: {
                // Other types store plain cell lists, the undo list for undo and the redo list for
                // redo.
                List<CellModel> cells = (List<CellModel>) (isUndo ? action.getUndoData() : action.getRedoData());
                if (cells == null) {
                    callBackError(callback);
                    return;
                }
                applyCells(action, cells, callback);
            }
        }
    }

    /**
     * Writes stored copies (value, style and picture) back over the cells at their positions,
     * then reloads the sheet's cells from the workbook.
     */
    private void applyCells(EditAction action, List<CellModel> cells, ResultCallback callback) {
        Sheet sheet = manager.getSelectSheet();
        // The stored copies are written back over the models at the same position; positions
        // outside the grid are skipped.
        List<CellModel> copies = CellModel.copyList(cells);
        for (CellModel copy : copies) {
            if (copy == null) {
                continue;
            }
            CellModel current = getCellModel(copy.getColumn(), copy.getRow());
            // Attachments are compared by reference. When they differ, the model takes the stored
            // one and the sheet's picture is written from the stored copy.
            if (current != null && current.getAttachment() != copy.getAttachment()) {
                current.setAttachment(copy.getAttachment());
                SheetUtils.addAttachment(sheet, AttachmentConverter.convert(context, copy));
                manager.setNeedSave(true);
            }
        }
        // The false flag and the action go to RefreshCellsTask as given. After it runs, the
        // workbook is flagged as changed and the sheet model is reloaded, which answers the
        // callback.
        new RefreshCellsTask(this, false, action, copies, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                manager.setNeedSave(true);
                manager.reloadSheetModel(callback);
            }
        }).onResult(ApiResult.success());
    }
}
