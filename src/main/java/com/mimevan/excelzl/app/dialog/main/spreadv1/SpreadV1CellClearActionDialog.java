/*
 * Offers the clear actions for the current selection: everything, the content, the style or the
 * borders of the selected range, plus removing the selected picture. The four range actions close
 * the dialog and call the cell editor's clear with the selected range, a ClearScope and a Runnable
 * that calls updateNeedSaveAnDo. The picture row is hidden unless the sheet state has a selected
 * picture that has a bitmap.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import sheet.style.Picture2;

import max.main.ClickEvent;
import max.main.MaxContext;

import app.sheet.edit.UndoManager;

import app.sheet.edit.CellEditor;

public class SpreadV1CellClearActionDialog extends SpreadV1ActionDialog {
    Element rl_action_clear_all;
    Element rl_action_clear_content;
    Element rl_action_clear_style;
    Element rl_action_clear_border;
    Element rl_action_clear_image;

    public SpreadV1CellClearActionDialog(MaxContext max, UndoManager undoManager) {
        super(max, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping the title leads back to the shared cell action menu.
        setTitle("清除单元格", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent action) {
                showShareCellActionDialog(max);
            }
        });

        rl_action_clear_all.click(event -> {
            dismiss();

            // Uses ClearScope.All. The rows below use Content, Style and Border with the same
            // range and callback.
            spreadProviderManager.getCellEditor().clear(spreadProviderManager.getSheetState().getSelectedRange(), CellEditor.ClearScope.All, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });

        });
        // The clear-image action is only shown when the selection holds a picture
        Picture2 picture = spreadProviderManager.getSheetState().getSelectedPicture();
        boolean hasCellBitmap = picture!=null && picture.hasBitmap();
        // The row is hidden first, so it stays gone both for a null picture and for a picture
        // without a bitmap.
        rl_action_clear_image.visible(View.GONE);
        if(hasCellBitmap){
            rl_action_clear_image.visible(View.VISIBLE);
        }
        rl_action_clear_image.click(event -> {
            // The lambda captures the picture that was selected when the dialog was built. Removal
            // starts before the dialog is dismissed, the reverse of the order the other rows use.
            spreadProviderManager.getPictureEditor().removePicture(picture, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            dismiss();

        });

        rl_action_clear_content.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().clear(spreadProviderManager.getSheetState().getSelectedRange(), CellEditor.ClearScope.Content, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_clear_style.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().clear(spreadProviderManager.getSheetState().getSelectedRange(), CellEditor.ClearScope.Style, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_clear_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().clear(spreadProviderManager.getSheetState().getSelectedRange(), CellEditor.ClearScope.Border, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });
    }
}
