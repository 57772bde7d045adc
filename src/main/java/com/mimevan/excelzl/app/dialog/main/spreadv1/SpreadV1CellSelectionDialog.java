/*
 * Dialog that selects a rectangular cell range from typed start and end cell names. On creation it
 * fills both inputs from the current selection's range and picks which input gets the keyboard;
 * the finish button converts both names to column and row indexes, checks them, and asks the
 * provider to select the range.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import java.util.List;

import app.sheet.edit.UndoManager;

import max.main.ClickEvent;
import max.main.MaxContext;

import sheet.style.Cell2;
import sheet.style.CellRange;

public class SpreadV1CellSelectionDialog extends SpreadV1ActionDialog {
    Element et_start_cell;
    Element et_end_cell;
    Element ll_merge_cell_box;
    Element tv_finish;

    public SpreadV1CellSelectionDialog(MaxContext maxContext, UndoManager undo) {
        super(maxContext, undo);
    }

    /**
     * Hides the soft keyboard through the container element before closing, so it does not stay up
     * over the sheet.
     */
    @Override
    public void dismiss() {
        maxContext.inputHide(ll_merge_cell_box);
        super.dismiss();
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("设置选中单元格", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                showShareCellActionDialog(maxContext);
            }
        });

        // The selection is read once here and captured by the posted runnable below.
        List<Cell2> smartTableCellModels = spreadProviderManager.getSpreadView().getSelectedCells();

        et_start_cell.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_start_cell.toView(EditText.class).setSingleLine();

        et_end_cell.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_end_cell.toView(EditText.class).setSingleLine();

        // Only a non-empty selection pre-fills the inputs, using the names of its range's start
        // and end cells.
        if(smartTableCellModels != null && smartTableCellModels.size() > 0) {

            CellRange range = spreadProviderManager.getProvider().getCellRange(smartTableCellModels);
            String startCell3 = spreadProviderManager.getProvider().getCellName(range.getStart());
            String endCell4 = spreadProviderManager.getProvider().getCellName(range.getEnd());

            et_start_cell.text( startCell3);
            et_end_cell.text(endCell4);

        }

        // Posting defers the keyboard until the view is laid out. With no selection the start
        // field gets it, with exactly one cell the end field, and with more cells neither.
        et_end_cell.toView().post(new Runnable() {
            @Override
            public void run() {
                if(smartTableCellModels == null || smartTableCellModels.size() == 0) {
                    maxContext.inputShow(et_start_cell);
                }

                if(smartTableCellModels != null && smartTableCellModels.size() == 1) {
                    maxContext.inputShow(et_end_cell);
                }
            }
        });

        tv_finish.click(v1->{

            try {
                String startCell2 = et_start_cell.text();
                String endCell3 = et_end_cell.text();

                int startC = spreadProviderManager.getProvider().getColumnIndex(startCell2);
                int endC = spreadProviderManager.getProvider().getColumnIndex(endCell3);
                int startR = spreadProviderManager.getProvider().getRowIndex(startCell2);
                int endR = spreadProviderManager.getProvider().getRowIndex(endCell3);
                // A negative index means the name could not be converted, so start and end errors
                // are reported separately.
                if(startC < 0 || startR < 0) {
                    maxContext.toast("起始单元格输入有误");
                    return;
                }

                if(endC < 0 || endR < 0) {
                    maxContext.toast("结束单元格输入有误");
                    return;
                }

                // Requires the start to be at or before the end on both axes; for example, start
                // column 3 and end column 2 is rejected even if the rows are in order.
                if(startC > endC || startR > endR) {
                    maxContext.toast("起始单元格必须在结束单元格之前");
                    return;
                }

                spreadProviderManager.getProvider().selectRange(startC, startR, endC, endR, true);

                dismiss();

            } catch (Exception e) {
                maxContext.toast("起始单元格必须在结束单元格之前");
            }
        });
    }
}
