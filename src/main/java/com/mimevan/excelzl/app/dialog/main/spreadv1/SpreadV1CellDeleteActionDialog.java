/*
 * Deletes rows, columns or cells of the spreadsheet selection. Each private handler first rejects
 * selections of the wrong shape with a toast and otherwise asks the data provider to delete. The
 * row and column handlers work on the range captured in onCreate and show a loading indicator
 * until the provider's callback runs, while the cell handlers read the view provider's live
 * selection. Every handler dismisses the dialog whether or not anything was deleted.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import sheet.style.CellRange;

import max.main.ClickEvent;

import max.main.MaxContext;

import app.sheet.edit.UndoManager;

public class SpreadV1CellDeleteActionDialog extends SpreadV1ActionDialog {

    Element rl_action_delete_row;

    Element rl_action_delete_column;

    Element rl_action_delete_up;

    Element rl_action_delete_cell_left;
    /**
     * Selected range read from the data provider once in onCreate. Row and column deletions use
     * this snapshot rather than the selection at click time, and the field stays null until
     * onCreate runs.
     */
    CellRange cellRange;

    public SpreadV1CellDeleteActionDialog(MaxContext maxContext, UndoManager undoManager) {
        super(maxContext, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_fill_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping the title opens the shared cell-action dialog through the inherited helper.
        setTitle("删除", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(maxContext);
            }
        });

        cellRange = spreadProviderManager.getDataProvider().getSelectedRange();

        spreadProviderManager.getViewProvider().getSpreadView().getController();

    }

    /**
     * The all-cells check comes before the column check, so a full-sheet selection gets the
     * all-cells message. Only a plain range reaches the provider, which receives the range's
     * minimum X and its width. The callback closes the loading indicator before marking the
     * document as needing a save.
     */
    private void deleteRows(boolean isAllCells, boolean isColumn, ClickEvent clickEvent) {
        if (isAllCells) {
            maxContext.toast("无法在选择所有单元格删除行");
        } else if (isColumn){
            maxContext.toast("无法在选择列的时候删除行");
        } else {
            maxContext.openLoading();
            spreadProviderManager.getDataProvider().deleteRows(cellRange.getMinX(), cellRange.getWidth(), new Runnable() {
                @Override
                public void run() {
                    maxContext.closeLoading();
                    updateNeedSaveAnDo();
                }
            });

        }
        dismiss();
    }

    /**
     * Same guard order as deleteRows, with a row selection taking the place of a column selection.
     * This handler passes the range's minimum Y and its height, and its callback marks the save
     * state before closing the loading indicator.
     */
    private void deleteColumns(boolean isAllCells, boolean isRow, ClickEvent clickEvent) {
        if (isAllCells) {
            maxContext.toast("无法在选择所有单元格删除列");
        } else if (isRow){
            maxContext.toast("无法在选择行的时候删除行");
        } else {
            maxContext.openLoading();
            spreadProviderManager.getDataProvider().deleteColumns(cellRange.getMinY(), cellRange.getHeight(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                    maxContext.closeLoading();
                }
            });

        }
        dismiss();
    }

    /**
     * Passes the view's current selection with the constant 4, where deleteCellUp passes 1. It
     * calls updateNeedSaveAnDo right away and again when the provider's callback runs, and shows
     * no loading indicator.
     */
    private void deleteCellLeft(boolean isAllCells, boolean isColumn, boolean isRow, ClickEvent clickEvent) {
        if (isAllCells) {
            maxContext.toast("无法在选择所有单元格删除单元格");
        } else if (isColumn){
            maxContext.toast("无法在选择列的时候删除单元格");
        } else if (isRow){
            maxContext.toast("无法在选择行的时候删除单元格");
        } else {
            spreadProviderManager.getDataProvider().deleteCells(spreadProviderManager.getViewProvider().getSelection(), 4, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            updateNeedSaveAnDo();
        }
        dismiss();
    }

    private void deleteCellUp(boolean isAllCells, boolean isColumn, boolean isRow, ClickEvent clickEvent) {
        if (isAllCells) {
            maxContext.toast("无法在选择所有单元格删除单元格");
        } else if (isColumn){
            maxContext.toast("无法在选择列的时候删除单元格");
        } else if (isRow){
            maxContext.toast("无法在选择行的时候删除单元格");
        } else {
            spreadProviderManager.getDataProvider().deleteCells(spreadProviderManager.getViewProvider().getSelection(), 1, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            updateNeedSaveAnDo();
        }
        dismiss();
    }
}
