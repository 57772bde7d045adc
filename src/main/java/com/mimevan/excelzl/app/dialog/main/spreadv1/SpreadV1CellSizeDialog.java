/*
 * Dialog that sets the row height and column width of the selected cells. It pre-fills both inputs
 * from the first selected cell, focuses the row-height input and shows the keyboard, and on finish
 * parses both values and passes them to the provider's resize with a callback that calls
 * updateNeedSaveAnDo.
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

public class SpreadV1CellSizeDialog extends SpreadV1ActionDialog {
    Element et_column_width;
    Element et_row_height;
    Element ll_cell_size_box;
    Element tv_finish;

    Element rl_action_row_height;
    Element rl_action_col_width;


    public SpreadV1CellSizeDialog(MaxContext maxContext, UndoManager undo) {
        super(maxContext, undo);
    }

    /**
     * Hides the keyboard before closing, since onCreate opened it.
     */
    @Override
    public void dismiss() {
        maxContext.inputHide(ll_cell_size_box);
        super.dismiss();
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_file_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("调整大小", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                showShareCellActionDialog(maxContext);
            }
        });

        List<Cell2> smartTableCellModels = spreadProviderManager.getSpreadView().getSelectedCells();
        if(smartTableCellModels != null && smartTableCellModels.size() > 0) {
            // Only the first selected cell supplies the initial values, formatted with the "#.00"
            // pattern.
            et_row_height.text(maxContext.util().number().format(smartTableCellModels.get(0).getRowHeight(), "#.00"));
            et_column_width.text(maxContext.util().number().format(smartTableCellModels.get(0).getColumnWidth(), "#.00"));
        }else{
            spreadProviderManager.getSpreadView().getSpreadsheet().getController();
        }

        rl_action_row_height.visible(0);
        rl_action_col_width.visible(0);

        et_row_height.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        et_row_height.toView(EditText.class).setSingleLine();

        et_column_width.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_column_width.toView(EditText.class).setSingleLine();

        et_row_height.toView().requestFocus();

        // Focus is requested first, and the keyboard is shown only in a posted runnable after
        // layout.
        et_row_height.toView().post(new Runnable() {
            @Override
            public void run() {
                maxContext.inputShow(et_row_height);
            }
        });

        // Both fields must parse as floats; if either does not, Float.parseFloat throws, the toast
        // is shown and the dialog stays open.
        tv_finish.click(v1->{
            try {
                float rowHeight = Float.parseFloat(et_row_height.text());
                float columnWidth = Float.parseFloat(et_column_width.text());
                // The arguments go in the order columnWidth, then rowHeight, the reverse of the
                // order in which they are parsed.
                spreadProviderManager.getProvider().resizeCells(spreadProviderManager.getSpreadView().getSelectedCells(), columnWidth,rowHeight, new Runnable() {
                    @Override
                    public void run() {
                        updateNeedSaveAnDo();
                    }
                });
                dismiss();
            } catch (Exception e) {
                maxContext.toast("尺寸格式不正确");
            }
        });
    }
}
