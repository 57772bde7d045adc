/*
 * Handles the end of the refresher pass for paste modes 0 and 2. It updates the views of the
 * pasted cells, with PasteCellsRecordRunnable as the follow-up that records redo data, and then
 * reloads the sheet model with the caller's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.List;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class PasteCellsResultCallback implements ResultCallback {

    /**
     * Filled by PasteCellsTask.onFinish with the task's val$targetCells list.
     */
    final List val$sourceCells;
    final PasteCellsTask parent;

    PasteCellsResultCallback(PasteCellsTask pastecellstask, List list)
    {
        parent = pastecellstask;
        val$sourceCells = list;
    }

    @Override
    public void onResult(ApiResult result)
    {
        parent.editor.updateCellViews(val$sourceCells, false, false, new PasteCellsRecordRunnable(this));
        parent.editor.manager.reloadSheetModel(parent.val$callback);
    }
}
