/*
 * Reports success to the ShiftCellsTask callback, three parent links up, once the formula update
 * started by ShiftCellsReloadCallback finishes.
 */
package com.mimevan.excelzl.manager.main.ui;

class ShiftCellsSuccessRunnable implements Runnable {

    final ShiftCellsReloadCallback parent;

    ShiftCellsSuccessRunnable(ShiftCellsReloadCallback shiftcellsreloadcallback)
    {
        parent = shiftcellsreloadcallback;
    }

    @Override
    public void run()
    {
        parent.parent.parent.editor.callBackSuccess(parent.parent.parent.val$callback);
    }
}
