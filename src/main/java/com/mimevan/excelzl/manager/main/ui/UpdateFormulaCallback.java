/*
 * Runs after its preceding step reports a result and starts a formula update.
 * UpdateFormulaRunnable then records the action and reports success to the caller's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.List;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import model.EditAction;

class UpdateFormulaCallback implements ResultCallback {

    final EditAction val$action;
    final List val$cells;
    final ResultCallback val$callback;
    final SheetCellEditor editor;

    UpdateFormulaCallback(SheetCellEditor sheetcelleditor, EditAction editaction, List list, ResultCallback callback)
    {
        editor = sheetcelleditor;
        val$action = editaction;
        val$cells = list;
        val$callback = callback;
    }

    @Override
    public void onResult(ApiResult result)
    {
        editor.manager.updateFormula(new UpdateFormulaRunnable(this));
    }
}
