/*
 * Reports success to the ShiftCellsTask callback after the formula update that
 * ShiftCellsResultCallback starts when there is no old-cell list.
 */
package com.mimevan.excelzl.manager.main.ui;

class ShiftCellsFallbackRunnable implements Runnable {

    final ShiftCellsResultCallback parent;

    ShiftCellsFallbackRunnable(ShiftCellsResultCallback shiftcellsresultcallback)
    {
        parent = shiftcellsresultcallback;
    }

    @Override
    public void run()
    {
        parent.parent.editor.callBackSuccess(parent.parent.val$callback);
    }
}
