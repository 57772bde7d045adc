/*
 * Applies a cell merge once the preceding step reports a result. It redraws the selected cells and
 * builds an undo action holding the cells that were merged. It adds the new region to the selected
 * sheet, updates the merged cells and marks the workbook as needing a save. It then reloads the
 * sheet model. MergeCellReloadCallback reads this task's recording flag and callback to finish the
 * chain.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import util.SheetUtils;

import model.CellModel;
import model.EditAction;

class MergeCellsTask implements ResultCallback {

    final List val$selectedCells;
    final List val$mergeCells;
    final int val$firstRow;
    final int val$lastRow;
    final int val$firstColumn;
    final int val$lastColumn;
    final boolean val$recordAction;
    final ResultCallback val$callback;
    final SheetCellEditor editor;

    MergeCellsTask(SheetCellEditor sheetcelleditor, List list, List list1, int i, int j, int k, int l, boolean flag,
            ResultCallback callback)
    {
        editor = sheetcelleditor;
        val$selectedCells = list;
        val$mergeCells = list1;
        val$firstRow = i;
        val$lastRow = j;
        val$firstColumn = k;
        val$lastColumn = l;
        val$recordAction = flag;
        val$callback = callback;
    }

    @Override
    public void onResult(ApiResult result) {
        editor.updateCellViews(val$selectedCells, false, false, null);
        // The action starts from a copy() of the selected cell model rather than the live
        // selection object.
        EditAction editaction = new EditAction(editor.context, editor.manager.getSelectSheetPoisition(), editor.manager.getSelectCellModel().copy());
        editaction.setType(EditAction.ActionType.MergeCell);
        editaction.setUndoData(val$mergeCells);
        // CellRangeAddress takes rows before columns, while the sheet model's cells array is
        // indexed column first.
        CellRangeAddress cellrangeaddress = new CellRangeAddress(val$firstRow, val$lastRow, val$firstColumn, val$lastColumn);
        editor.manager.getSelectSheet().addMergedRegion(cellrangeaddress);
        SheetUtils.updateMergedCells(editor.manager.getSelectSheet(), val$mergeCells);
        editor.manager.setNeedSave(true);
        // The top-left cell is read from cells[column][row] before the reload starts, and its
        // reference is handed to the reload callback as the redo data.
        CellModel cellmodel = editor.manager.getSelectSheetModel().getCells()[val$firstColumn][val$firstRow];
        editor.manager.reloadSheetModel(new MergeCellReloadCallback(this, editaction, cellmodel));
    }
}
