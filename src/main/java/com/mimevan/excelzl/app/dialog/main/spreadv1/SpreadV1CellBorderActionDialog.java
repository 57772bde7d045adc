/*
 * Shows the cell border menu of the spreadsheet editor and turns each tap into an edit of the
 * selected cell range. onCreate wires the bound Elements. The border buttons close the dialog and
 * pass the sheet state's selected range to the cell editor, along with a Runnable that calls
 * updateNeedSaveAnDo. The colour entries hand off to the activity's colour picker. The style entry
 * opens the border style dialog, which stores the chosen style in the sheet state and opens a new
 * border dialog. Last, onCreate paints the swatch and the style icon from the sheet state's
 * current border colour and style.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import com.lihang.ShadowLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import app.sheet.edit.CellEditor;
import app.sheet.edit.UndoManager;

import max.main.ClickEvent;
import max.main.MaxContext;

import sheet.style.BorderStyle;

/**
 * The MBinder's bind fills these fields from layout ids, and they are used only in onCreate.
 */
public class SpreadV1CellBorderActionDialog extends SpreadV1ActionDialog {
    Element rl_action_top_border;
    Element rl_action_bottom_border;
    Element rl_action_left_border;
    Element rl_action_right_border;
    Element rl_action_clear;
    Element rl_action_all_border;
    Element rl_action_wai_border;
    Element rl_action_color;
    Element rl_action_border_style;
    Element sl_border_color;
    Element iv_border_style;

    public SpreadV1CellBorderActionDialog(MaxContext max, UndoManager undoManager) {
        super(max, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_border_style_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping the title goes back to the shared cell action menu through
        // showShareCellActionDialog.
        setTitle("设置边框", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent action) {
                showShareCellActionDialog(max);
            }
        });

        rl_action_top_border.click(event -> {
            // The dialog is dismissed before the edit starts. Every border action below follows
            // the same order and reads the selection when tapped, not when the dialog was created.
            dismiss();
            spreadProviderManager.getCellEditor().setTopBorder(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_bottom_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().setBottomBorder(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_left_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().setLeftBorder(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_right_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().setRightBorder(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_clear.click(event -> {
            dismiss();
            // Removes borders only, through ClearScope.Border, which is the same call the clear
            // dialog's border entry makes.
            spreadProviderManager.getCellEditor().clear(spreadProviderManager.getSheetState().getSelectedRange(), CellEditor.ClearScope.Border, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_all_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().setAllBorders(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        rl_action_wai_border.click(event -> {
            dismiss();
            spreadProviderManager.getCellEditor().setOuterBorder(spreadProviderManager.getSheetState().getSelectedRange(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
        });

        // One listener serves both the colour swatch and the colour row. It opens the activity's
        // colour picker with the argument 3 and then closes this dialog.
        ClickEvent.ClickListener selectColor = event -> {
                getSpreadLayoutActivity().openColorPickerDialog(3);
                dismiss();
        };

        sl_border_color.click(selectColor);

        rl_action_color.click(selectColor);

        rl_action_border_style.click(event -> {
            // The style dialog gets the same context and manager. Its choices open a new border
            // dialog, so this one is closed rather than kept.
            new SpreadV1CellBorderStyleActionDialog(max, spreadProviderManager).show();
            dismiss();
        });

        // The swatch is painted from the stored border colour each time the dialog is created, so
        // a colour chosen in the picker shows the next time it opens.
        sl_border_color.toView(ShadowLayout.class).setLayoutBackground(spreadProviderManager.getSheetState().getBorderColor());

        int border_style = spreadProviderManager.getSheetState().getBorderStyle();

        // Show the icon of the current border style; unknown styles leave it unchanged
        Element ele = iv_border_style;
        // Zero is only a placeholder, because every branch below either assigns a drawable or
        // returns.
        int drawable_id = 0;

        if (border_style == BorderStyle.thin.getValue()) {
            drawable_id = R.mipmap.icon_drop_down;
        } else if (border_style == BorderStyle.medium.getValue()) {
            drawable_id = R.mipmap.icon_commission_ercode;
        } else if (border_style == BorderStyle.thick.getValue()) {
            drawable_id = R.mipmap.icon_delete;
        } else if (border_style == BorderStyle.doubleLine.getValue()) {
            drawable_id = R.mipmap.icon_commission_customer;
        } else if (border_style == BorderStyle.dashed.getValue()) {
            drawable_id = R.mipmap.icon_cancel;
        } else if (border_style == BorderStyle.dotted.getValue()) {
            drawable_id = R.mipmap.icon_coin;
        } else if (border_style == BorderStyle.dashDot.getValue()) {
            drawable_id = R.mipmap.icon_border_style_dashed;
        } else if (border_style == BorderStyle.dashDotDot.getValue()) {
            drawable_id = R.mipmap.icon_border_style_thin;
        } else if (border_style == BorderStyle.mediumDashed.getValue()) {
            drawable_id = R.mipmap.icon_commission_link;
        } else if (border_style == BorderStyle.mediumDashDot.getValue()) {
            drawable_id = R.mipmap.icon_commission_list;
        } else if (border_style == BorderStyle.mediumDashDotDot.getValue()) {
            drawable_id = R.mipmap.icon_commission_yongjin;
        } else {
            // This return leaves onCreate, so any setup added after the chain would be skipped for
            // a style that has no icon.
            return;
        }

        ele.image(drawable_id);
    }
}
