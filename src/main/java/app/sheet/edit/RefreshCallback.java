/*
 * Final stage of RangeInsertTask. run re-collects row heights, column widths and merged ranges
 * from the task's worksheet and clears the adapter cache. onFinish refreshes the view and then
 * runs the task's original callback.
 */
package app.sheet.edit;

import java.util.TreeMap;

import util.TaskRunner;

class RefreshCallback implements TaskRunner.TaskCallback {
    RefreshCallback(RefreshRunnable callback) {
        this.callback = callback;
    }
    RefreshRunnable callback;

    @Override
    public Object run() {
        // Editor, worksheet and callback are all reached through the RefreshRunnable's task.
        TreeMap<Object, Float> rowHeights = callback.task.editor.sheet.getActiveSheetModel().getRowHeights();
        callback.task.editor.sheet.collectRowHeights(callback.task.worksheet, rowHeights);
        TreeMap<Object, Float> indents = callback.task.editor.sheet.getActiveSheetModel().getColumnWidths();
        callback.task.editor.sheet.collectColumnWidths(callback.task.worksheet, indents);
        callback.task.editor.sheet.collectMergedCells(callback.task.worksheet, callback.task.editor.sheet.getActiveSheetModel().getMergedRanges());
        callback.task.editor.sheet.getSpreadView().getAdapter().clearCache();
        callback.task.editor.sheet.getSpreadView().getController();
        return null;
    }

    @Override
    public void onFinish(Object returnObject) {
        callback.task.editor.sheet.refreshView();
        if(callback.task.callback != null) callback.task.callback.run();
    }
}
