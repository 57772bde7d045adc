/*
 * Records a paste for redo in the modes that skip the refresher. It puts the new merged regions
 * and copies of the pasted target cells into an EditRecord. That record becomes the action's redo
 * data before the action joins history.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.List;

import model.CellModel;
import model.EditRecord;

class PasteCellsFallbackRunnable implements Runnable {

    final List val$sourceCells;
    final PasteCellsTask parent;

    PasteCellsFallbackRunnable(PasteCellsTask pastecellstask, List list)
    {
        parent = pastecellstask;
        val$sourceCells = list;
    }

    @Override
    public void run()
    {
        EditRecord editrecord = new EditRecord();
        editrecord.setMergedRegions(parent.val$newRegions);
        // val$sourceCells here is the target list that PasteCellsTask.onFinish passes in, not the
        // task's own source list.
        editrecord.setCells(CellModel.copyList(val$sourceCells));
        parent.val$action.setRedoData(editrecord);
        parent.editor.manager.getActionManager().addAction(parent.val$action);
    }
}
