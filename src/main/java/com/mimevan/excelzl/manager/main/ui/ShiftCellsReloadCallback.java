/*
 * Runs after the refresher redraws the shift task's old cells, then updates their views. When
 * formulas are being refreshed, it reloads the selected sheet's content and recalculates, and
 * ShiftCellsSuccessRunnable reports success afterwards. Otherwise success is reported right away.
 */
package com.mimevan.excelzl.manager.main.ui;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class ShiftCellsReloadCallback implements ResultCallback {

    final ShiftCellsResultCallback parent;

    ShiftCellsReloadCallback(ShiftCellsResultCallback shiftcellsresultcallback)
    {
        parent = shiftcellsresultcallback;
    }

    @Override
    public void onResult(ApiResult result)
    {
        parent.parent.editor.updateCellViews(parent.parent.val$oldCells, false, false, null);
        if(parent.parent.val$refreshFormulas)
        {
            parent.parent.editor.manager.loadSheetContent(parent.parent.editor.manager.getSelectSheetPoisition());
            parent.parent.editor.manager.updateFormula(new ShiftCellsSuccessRunnable(this));
        } else
        {
            parent.parent.editor.callBackSuccess(parent.parent.val$callback);
        }
    }
}
