/*
 * Reads the cells of the selected sheet into its model on a background task. Afterwards it clears
 * the table's notifying flag, loads the selected sheet's content and recalculates formulas.
 * Success is reported only when the formula update runs SheetRefreshRunnable.
 */
package com.mimevan.excelzl.manager.main.ui;

import callback.ResultCallback;
import util.TaskRunner;

class ReadSheetTask implements TaskRunner.TaskCallback {
    final SmartExcelManager manager;
    final ResultCallback callback;

    ReadSheetTask(SmartExcelManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object result) {
        manager.getSmartTable().getIsNotifying().set(false);
        manager.loadSheetContent(manager.getSelectSheetPoisition());
        manager.updateFormula(new SheetRefreshRunnable(this));
    }

    @Override
    public Object run() {
        try {
            // Read errors are printed and swallowed, so onFinish still runs and reloads the sheet
            // with whatever was read.
            manager.readExcelCellToSheetModel(manager.getSelectSheetModel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
