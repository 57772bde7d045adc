/*
 * Reacts to a finished edit by bringing the given cells back in line with the selected sheet model
 * and refreshing them. There are three paths. With cells, it goes through the refresher and
 * RefreshCellsResultCallback. Without cells but with formula refresh, it reloads the content and
 * updates formulas, ending in RefreshCellsSuccessRunnable. Otherwise it reports success directly.
 * val$refreshFormulas decides both whether the action is recorded and whether formulas are
 * recalculated.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.Iterator;
import java.util.List;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import model.CellModel;
import model.EditAction;

class RefreshCellsTask implements ResultCallback {

    final boolean val$refreshFormulas;
    final EditAction val$action;
    final List val$cells;
    final ResultCallback val$callback;
    final SheetCellEditor editor;

    RefreshCellsTask(SheetCellEditor sheetcelleditor, boolean flag, EditAction editaction, List list, ResultCallback callback)
    {
        editor = sheetcelleditor;
        val$refreshFormulas = flag;
        val$action = editaction;
        val$cells = list;
        val$callback = callback;
    }

    @Override
    public void onResult(ApiResult result)
    {
        // The action joins history only when formulas are refreshed; with the flag off, nothing is
        // recorded here.
        if(val$refreshFormulas)
            editor.manager.getActionManager().addAction(val$action);
        if(val$cells != null)
        {
            // Sync each cell with the reloaded sheet model when it is still inside the model's bounds
            for(Iterator iterator = val$cells.iterator(); iterator.hasNext();)
            {
                CellModel cellmodel = (CellModel)iterator.next();
                int i = cellmodel.getRow();
                int j = cellmodel.getColumn();
                // Column-first bounds check. Example: a cell at row 4, column 2 needs cells.length
                // > 2 and cells[2].length > 4. Cells outside keep their old value and style but
                // are still refreshed below.
                if(editor.manager.getSelectSheetModel().getCells().length > j && editor.manager.getSelectSheetModel().getCells()[j].length > i)
                {
                    cellmodel.syncValue(editor.manager.getSelectSheetModel().getCells()[j][i]);
                    cellmodel.syncStyle(editor.manager.getSelectSheetModel().getCells()[j][i]);
                }
            }

            // The refresher's result continues in RefreshCellsResultCallback, which may also run
            // the formula update.
            editor.refresher.refresh(val$cells, false, new RefreshCellsResultCallback(this));
        } else
        if(val$refreshFormulas)
        {
            editor.manager.loadSheetContent(editor.manager.getSelectSheetPoisition());
            editor.manager.updateFormula(new RefreshCellsSuccessRunnable(this));
        } else
        {
            editor.callBackSuccess(val$callback);
        }
    }
}
