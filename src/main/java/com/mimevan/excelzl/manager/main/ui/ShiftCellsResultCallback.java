/*
 * First callback after a column insert reloads the sheet model. It copies value and style from the
 * reloaded model back into each old cell that still fits inside it, then hands those cells to the
 * refresher with ShiftCellsReloadCallback as the next step. Without old cells, it either reloads
 * the content and updates formulas before ShiftCellsFallbackRunnable reports success, or reports
 * success directly.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.Iterator;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import model.CellModel;

class ShiftCellsResultCallback implements ResultCallback {

    final ShiftCellsTask parent;

    ShiftCellsResultCallback(ShiftCellsTask shiftcellstask)
    {
        parent = shiftcellstask;
    }

    @Override
    public void onResult(ApiResult result)
    {
        if(parent.val$oldCells != null)
        {
            Iterator iterator = parent.val$oldCells.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                CellModel cellmodel = (CellModel)iterator.next();
                int i = cellmodel.getRow();
                int j = cellmodel.getColumn();
                // The cells array is column first. Example: an old cell at row 3, column 7 is
                // synced only if cells.length > 7 and cells[7].length > 3; other cells keep their
                // previous data.
                if(parent.editor.manager.getSelectSheetModel().getCells().length > j && parent.editor.manager.getSelectSheetModel().getCells()[j].length > i)
                {
                    cellmodel.syncValue(parent.editor.manager.getSelectSheetModel().getCells()[j][i]);
                    cellmodel.syncStyle(parent.editor.manager.getSelectSheetModel().getCells()[j][i]);
                }
            } while(true);
            parent.editor.refresher.refresh(parent.val$oldCells, false, new ShiftCellsReloadCallback(this));
        } else
        if(parent.val$refreshFormulas)
        {
            parent.editor.manager.loadSheetContent(parent.editor.manager.getSelectSheetPoisition());
            parent.editor.manager.updateFormula(new ShiftCellsFallbackRunnable(this));
        } else
        {
            parent.editor.callBackSuccess(parent.val$callback);
        }
    }
}
