/*
 * Lets the user pick the line style used for border edits. Each of the eleven style rows closes
 * this dialog, stores one BorderStyle value in the sheet state, and opens a new border action
 * dialog. That dialog reads the stored value in its onCreate to choose its style icon. No cell is
 * edited here; only the sheet state's border style changes.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import app.sheet.edit.UndoManager;

import max.main.ClickEvent;
import max.main.MaxContext;

import sheet.style.BorderStyle;

/**
 * The MBinder fills these fields, one Element per style row.
 */
public class SpreadV1CellBorderStyleActionDialog extends SpreadV1ActionDialog {
    Element rl_action_border_style_thin;
    Element rl_action_border_style_medium;
    Element rl_action_border_style_thick;
    Element rl_action_border_style_doubleLine;
    Element rl_action_border_style_dashed;
    Element rl_action_border_style_dotted;
    Element rl_action_border_style_dashdot;
    Element rl_action_border_style_dashdotdot;
    Element rl_action_border_style_medium_dash;
    Element rl_action_border_style_medium_dashdot;
    Element rl_action_border_style_medium_dashdotdot;

    public SpreadV1CellBorderStyleActionDialog(MaxContext max, UndoManager undoManager) {
        super(max, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_clear;
    }

    /**
     * Builds a new border action dialog instead of reusing one, so its onCreate reads the sheet
     * state again and shows the current style.
     */
    private void showBorderActionDialog() {
        new SpreadV1CellBorderActionDialog(max, spreadProviderManager).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping the title returns to the border dialog without changing the stored style.
        setTitle("设置边框样式", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent action) {
                showBorderActionDialog();
            }
        });

        rl_action_border_style_thin.click(event -> {
            // Order matters here: the style is stored before the border dialog is shown, because
            // that dialog picks its icon from the stored style while it is created.
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.thin);
            showBorderActionDialog();
        });

        rl_action_border_style_medium.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.medium);
            showBorderActionDialog();
        });

        rl_action_border_style_thick.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.thick);
            showBorderActionDialog();
        });

        rl_action_border_style_doubleLine.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.doubleLine);
            showBorderActionDialog();
        });

        rl_action_border_style_dashed.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.dashed);
            showBorderActionDialog();
        });

        rl_action_border_style_dotted.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.dotted);
            showBorderActionDialog();
        });

        rl_action_border_style_dashdot.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.dashDot);
            showBorderActionDialog();
        });

        rl_action_border_style_dashdotdot.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.dashDotDot);
            showBorderActionDialog();
        });

        // The remaining rows repeat the same three steps with the medium dashed variants. Which
        // value each row stores is set only by the field its handler is attached to.
        rl_action_border_style_medium_dash.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.mediumDashed);
            showBorderActionDialog();
        });

        rl_action_border_style_medium_dashdot.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.mediumDashDot);
            showBorderActionDialog();
        });

        rl_action_border_style_medium_dashdotdot.click(event -> {
            dismiss();
            spreadProviderManager.getSheetState().setBorderStyle(BorderStyle.mediumDashDotDot);
            showBorderActionDialog();
        });
    }
}
