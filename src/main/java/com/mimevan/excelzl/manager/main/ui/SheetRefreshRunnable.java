/*
 * Runs after the formula update in ReadSheetTask and reports success to that task's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

class SheetRefreshRunnable implements Runnable {
    private final ReadSheetTask readSheet;

    SheetRefreshRunnable(ReadSheetTask readSheet) {
        this.readSheet = readSheet;
    }

    @Override
    public void run() {
        readSheet.manager.callBackSuccess(readSheet.callback);
    }
}
