/*
 * Offers freeze-pane options for the spreadsheet view and forwards the chosen one to the view
 * provider. onCreate decides which options are visible from the current freeze state and
 * selection, and wires each row to a handler. Each handler makes one provider call and then
 * dismisses the dialog, so the user gets one action per opening.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import sheet.style.CellRange;

import max.main.ClickEvent;
import max.main.MaxContext;

import app.sheet.edit.UndoManager;

public class SpreadV1CellFreezeActionDialog extends SpreadV1ActionDialog {

    Element rl_action_freeze_first_row;

    Element rl_action_freeze_first_column;

    Element rl_action_freeze_select_row;

    Element rl_action_freeze_select_column;

    Element rl_action_freeze_calcel;

    Element rl_action_freeze_select_column_row;

    Element tv_freeze_select_column_row;


    public SpreadV1CellFreezeActionDialog(MaxContext maxContext, UndoManager undoManager) {
        super(maxContext, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_function;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("冻结窗格", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(maxContext);
            }
        });


        // The cancel option is offered only while the view reports a frozen state, so unfreezeAll
        // is reachable only then.
        if (spreadProviderManager.getViewProvider().isFrozen()) {
            rl_action_freeze_calcel.visible(View.VISIBLE);
        } else {
            rl_action_freeze_calcel.visible(View.GONE);
        }


        // The label pairs getRowName of the cell's minimum X with getColumnName of its minimum Y,
        // the same coordinates freezeSelection passes to freezeAt. With no selected cell the
        // option is hidden.
        CellRange cellRange = spreadProviderManager.getViewProvider().getSelectedCell();

        if (cellRange != null) {
            tv_freeze_select_column_row.text("冻结第" + spreadProviderManager.getDataProvider().getRowName(cellRange.getMinX()) + "行第" + spreadProviderManager.getDataProvider().getColumnName(cellRange.getMinY()) + "列");
            rl_action_freeze_select_column_row.visible(View.VISIBLE);
        } else {
            rl_action_freeze_select_column_row.visible(View.GONE);
        }

        rl_action_freeze_first_row.click(this::freezeFirstRow);
        rl_action_freeze_first_column.click(this::freezeFirstColumn);
        rl_action_freeze_select_row.click(this::freezeRows);
        rl_action_freeze_select_column.click(this::freezeColumns);
        // The selected cell is read again at click time rather than reusing the range that built
        // the label.
        rl_action_freeze_select_column_row.click(clickEvent -> freezeSelection(spreadProviderManager.getViewProvider().getSelectedCell(), clickEvent));
        rl_action_freeze_calcel.click(this::unfreezeAll);

        spreadProviderManager.getViewProvider().getSpreadView().getController();

    }

    /**
     * A null range freezes nothing, but the dialog still closes.
     */
    private void freezeSelection(CellRange cellRange, ClickEvent clickEvent) {
        if (cellRange != null) {
            spreadProviderManager.getViewProvider().freezeAt(cellRange.getMinX(), cellRange.getMinY());
        }
        dismiss();
    }

    private void unfreezeAll(ClickEvent clickEvent) {
        spreadProviderManager.getViewProvider().cancelFreeze();

        dismiss();
    }

    private void freezeRows(ClickEvent clickEvent) {
        spreadProviderManager.getViewProvider().freezeSelectedRows();
        dismiss();
    }

    private void freezeColumns(ClickEvent clickEvent) {
        spreadProviderManager.getViewProvider().freezeSelectedColumns();
        dismiss();
    }

    private void freezeFirstRow(ClickEvent clickEvent) {
        spreadProviderManager.getViewProvider().freezeFirstRow();
        dismiss();
    }

    private void freezeFirstColumn(ClickEvent clickEvent) {
        spreadProviderManager.getViewProvider().freezeFirstColumn();
        dismiss();
    }
}
