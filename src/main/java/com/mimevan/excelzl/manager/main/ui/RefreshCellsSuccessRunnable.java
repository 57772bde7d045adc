/*
 * Reports success to the RefreshCellsTask callback after the formula update that the task starts
 * when it has no cell list.
 */
package com.mimevan.excelzl.manager.main.ui;

class RefreshCellsSuccessRunnable implements Runnable {

    final RefreshCellsTask parent;

    RefreshCellsSuccessRunnable(RefreshCellsTask refreshcellstask)
    {
        parent = refreshcellstask;
    }

    @Override
    public void run()
    {
        parent.editor.callBackSuccess(parent.val$callback);
    }
}
