/*
 * Records a paste for redo once the refreshed cell views have updated. Copies of the target cells
 * and the task's new merged regions become the action's redo data, then the action is added to
 * history.
 */
package com.mimevan.excelzl.manager.main.ui;

import model.CellModel;
import model.EditRecord;

class PasteCellsRecordRunnable implements Runnable {

    final PasteCellsResultCallback parent;

    PasteCellsRecordRunnable(PasteCellsResultCallback pastecellsresultcallback)
    {
        parent = pastecellsresultcallback;
    }

    @Override
    public void run()
    {
        EditRecord editrecord = new EditRecord();
        // parent.val$sourceCells holds the task's target cells, because PasteCellsTask.onFinish
        // builds the callback with its target list.
        editrecord.setCells(CellModel.copyList(parent.val$sourceCells));
        editrecord.setMergedRegions(parent.parent.val$newRegions);
        parent.parent.val$action.setRedoData(editrecord);
        parent.parent.editor.manager.getActionManager().addAction(parent.parent.val$action);
    }
}
