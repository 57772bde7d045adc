/*
 * Finishes a formula update. It stores copies of the edited cells as the action's redo data, adds
 * the action to history, and then reports success to the caller's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import model.CellModel;

class UpdateFormulaRunnable implements Runnable {

    final UpdateFormulaCallback parent;

    UpdateFormulaRunnable(UpdateFormulaCallback updateformulacallback)
    {
        parent = updateformulacallback;
    }

    @Override
    public void run()
    {
        parent.val$action.setRedoData(CellModel.copyList(parent.val$cells));
        parent.editor.manager.getActionManager().addAction(parent.val$action);
        parent.editor.callBackSuccess(parent.val$callback);
    }
}
