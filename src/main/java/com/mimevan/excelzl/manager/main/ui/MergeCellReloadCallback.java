/*
 * Finishes a merge once the sheet model has reloaded. It stores the top-left cell captured by
 * MergeCellsTask as the action's redo data. It adds the action to history only when the task's
 * val$recordAction flag is set. It then reports success to the task's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import model.EditAction;

import model.CellModel;

class MergeCellReloadCallback implements ResultCallback {

    final EditAction val$action;
    final CellModel val$cell;
    final MergeCellsTask parent;

    MergeCellReloadCallback(MergeCellsTask mergecellstask, EditAction editaction, CellModel cellmodel)
    {
        parent = mergecellstask;
        val$action = editaction;
        val$cell = cellmodel;
    }

    @Override
    public void onResult(ApiResult result)
    {
        val$action.setRedoData(val$cell);
        if(parent.val$recordAction)
            parent.editor.manager.getActionManager().addAction(val$action);
        parent.editor.callBackSuccess(parent.val$callback);
    }
}
