/*
 * Second step of a cell refresh, run once the refresher finishes. It updates the views of the
 * task's cells. When formulas are being refreshed, it reloads the selected sheet's content and
 * recalculates before FormulaUpdateSuccessRunnable reports success. Otherwise it reports success
 * at once.
 */
package com.mimevan.excelzl.manager.main.ui;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class RefreshCellsResultCallback implements ResultCallback {

    final RefreshCellsTask parent;

    RefreshCellsResultCallback(RefreshCellsTask refreshcellstask)
    {
        parent = refreshcellstask;
    }

    @Override
    public void onResult(ApiResult result)
    {
        parent.editor.updateCellViews(parent.val$cells, false, false, null);
        if(parent.val$refreshFormulas)
        {
            parent.editor.manager.loadSheetContent(parent.editor.manager.getSelectSheetPoisition());
            parent.editor.manager.updateFormula(new FormulaUpdateSuccessRunnable(this));
        } else
        {
            parent.editor.callBackSuccess(parent.val$callback);
        }
    }
}
