/*
 * Reports success to the RefreshCellsTask callback, reached through two parent links, once the
 * formula update started by RefreshCellsResultCallback finishes.
 */
package com.mimevan.excelzl.manager.main.ui;

class FormulaUpdateSuccessRunnable implements Runnable {

    final RefreshCellsResultCallback parent;

    FormulaUpdateSuccessRunnable(RefreshCellsResultCallback refreshcellsresultcallback)
    {
        parent = refreshcellsresultcallback;
    }

    @Override
    public void run()
    {
        parent.parent.editor.callBackSuccess(parent.parent.val$callback);
    }
}
