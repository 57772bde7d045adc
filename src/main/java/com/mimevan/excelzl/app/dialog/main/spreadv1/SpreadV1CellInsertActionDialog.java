/*
 * Offers insert actions on the current selection of a sheet: rows above or below, columns left or
 * right, and cells with a shift. onCreate sets the title, whose action calls
 * showShareCellActionDialog, and stores the editor's selected range in cellRange. Each insert
 * helper checks the selection flags, reads a count from a text field, and calls the editor's
 * insertRows, insertColumns or insertCells with a Runnable that calls updateNeedSaveAnDo. It then
 * dismisses the dialog.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import sheet.style.CellRange;

import max.main.ClickEvent;
import max.main.MaxContext;

import app.sheet.edit.UndoManager;

public class SpreadV1CellInsertActionDialog extends SpreadV1ActionDialog {

    Element rl_action_insert_row;
    Element rl_action_insert_column;
    Element et_insert_col_num;
    Element et_insert_row_num;
    Element rl_action_insert_row_xia;
    Element rl_action_insert_column_right;
    Element rl_action_insert_cell_right;
    Element rl_action_insert_cell_bottom;

    /**
     * Set in onCreate from the editor's selected range. The insert helpers read its min and max
     * edges as insert positions, so onCreate must run before them.
     */
    CellRange cellRange;
    public SpreadV1CellInsertActionDialog(MaxContext max, UndoManager controller) {
        super(max, controller);

    }

    /**
     * Example: with both flags false and a range whose minX is 2 and maxX is 4, insertRowAbove
     * inserts at 2 and insertRowBelow inserts at 5.
     */
    private void insertRowAbove(boolean inSelectAll, boolean inSelectOne, ClickEvent clickEvent) {
        // The flags are checked in order, so a full selection wins over inSelectOne; rows are
        // inserted only when both flags are false.
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入行");
        }
        else if(!inSelectOne) {
            // The count defaults to 1. parseInt throws on empty or non-numeric text such as "abc";
            // the exception is printed and 1 is kept. "3" gives 3, and "0" or "-2" pass through
            // unchanged.
            int count = 1;
            try {
                count = Integer.parseInt(et_insert_row_num.text());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            spreadProviderManager.getEditor().insertRows(this.cellRange.getMinX(), count, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择列的时候插入行");
        }
        // Runs on every branch, so the dialog also closes after a toast refuses the insert.
        dismiss();
    }

    private void insertRowBelow(boolean inSelectAll, boolean inSelectOne, ClickEvent clickEvent) {
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入行");
        }
        else if(!inSelectOne) {
            int count = 1;
            try {
                count = Integer.parseInt(et_insert_row_num.text());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            spreadProviderManager.getEditor().insertRows(this.cellRange.getMaxX() + 1, count, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择列的时候插入行");
        }
        dismiss();
    }

    private void insertColumnLeft(boolean inSelectAll, boolean inSelectOne, ClickEvent clickEvent) {
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入列");
        }
        else if(!inSelectOne) {
            int count = 1;
            try {
                count = Integer.parseInt(et_insert_col_num.text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Column inserts use the range's Y edges, while row inserts use its X edges.
            spreadProviderManager.getEditor().insertColumns(this.cellRange.getMinY(), count, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择行的时候插入列");
        }
        dismiss();
    }

    private void insertColumnRight(boolean inSelectAll, boolean inSelectOne, ClickEvent clickEvent) {
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入列");
        }
        else if(!inSelectOne) {
            int count = 1;
            try {
                count = Integer.parseInt(et_insert_col_num.text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // maxY + 1 places the new columns right after the last selected column index.
            spreadProviderManager.getEditor().insertColumns(this.cellRange.getMaxY() + 1, count, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择行的时候插入列");
        }
        dismiss();
    }

    /**
     * Unlike the row and column helpers, row and column selections are checked separately, and
     * cells are inserted only when neither of them nor select-all is set.
     */
    private void insertCellsShiftDown(boolean inSelectAll, boolean inSelectRow, boolean inSelectColumn, ClickEvent clickEvent) {
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入单元格");
        }
        else if(inSelectRow) {
            max.toast("无法在选择行的时候插入单元格");
        }
        else if(!inSelectColumn){
            int count = 1;
            try {
                // Cell inserts take their count from the row-count field, not the column field, in
                // both shift directions.
                count = Integer.parseInt(et_insert_row_num.text());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Starts at the range's top-left corner, minX and minY. The fourth argument is 3 here
            // and 0 in insertCellsShiftRight, which is the only difference between the two
            // helpers.
            spreadProviderManager.getEditor().insertCells(this.cellRange.getMinX(), this.cellRange.getMinY(), count, 3, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择列的时候插入单元格");
        }
        dismiss();
    }

    private void insertCellsShiftRight(boolean inSelectAll, boolean inSelectRow, boolean inSelectColumn, ClickEvent clickEvent) {
        if(inSelectAll) {
            max.toast("无法在选择所有单元格插入单元格");
        }
        else if(inSelectRow) {
            max.toast("无法在选择行的时候插入单元格");
        }
        else if(!inSelectColumn){
            int count = 1;
            try {
                count = Integer.parseInt(et_insert_row_num.text());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            spreadProviderManager.getEditor().insertCells(this.cellRange.getMinX(), this.cellRange.getMinY(), count, 0, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        }
        else {
            max.toast("无法在选择列的时候插入单元格");
        }
        dismiss();
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_number_format;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("插入", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(max);
            }
        });
        // cellRange is read once here, so selection changes while the dialog is open do not move
        // the insert positions.
        this.cellRange = spreadProviderManager.getEditor().getSelectedRange();
        spreadProviderManager.getSheetView().getSelection().getController();
        throw null;
    }
}
