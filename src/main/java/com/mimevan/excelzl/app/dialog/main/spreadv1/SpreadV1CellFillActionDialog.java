/*
 * Collects fill settings for the selected cells and hands them to the data provider. Two choosers
 * write the shared fields fillCellType and isFillFormat and update the labels; each is an action
 * sheet built on first tap and reused. Because this dialog dismisses itself while a sheet is open,
 * every sheet item and every cancel calls show() to bring it back. The finish button reads the
 * step value, falls back to 1, and calls fillCells on the view's current selection, refreshing
 * save state and buttons in the callback.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.regex.Pattern;

import dialog.ActionSheetDialog;

import max.main.ClickEvent;
import max.main.MaxContext;

import app.sheet.edit.UndoManager;

import callback.ResultCallback;

public class SpreadV1CellFillActionDialog extends SpreadV1ActionDialog {

    Element rl_action_cell_fill_type;

    Element tv_cell_fill_type;

    Element rl_action_cell_fill_val;

    Element et_cell_fill_val;

    Element tv_cell_fill_val_type;

    Element tv_finish;

    Element rl_action_cell_fill_format;

    Element tv_cell_fill_format;

    ActionSheetDialog typeActionSheetDialog;

    ActionSheetDialog formatActionSheetDialog;

    /**
     * Set by the format sheet: true fills values and styles, false fills values only.
     */
    boolean isFillFormat = true;
    /**
     * Fill mode passed to fillCells: 1 for an arithmetic series, 2 for a geometric series, 0 for
     * identical content. It starts at 1.
     */
    int fillCellType = 1;

    public SpreadV1CellFillActionDialog(MaxContext maxContext, UndoManager undoManager) {
        super(maxContext, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_freeze;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("数据填充", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(maxContext);
            }
        });
        // A done action and single-line mode keep Enter from inserting a newline into the step
        // value.
        et_cell_fill_val.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_cell_fill_val.toView(EditText.class).setSingleLine();

        rl_action_cell_fill_type.click(clickEvent -> {

            // Built only on the first tap so later taps reuse the same sheet. The item listeners
            // read the field, which has been assigned by the time they run.
            if (typeActionSheetDialog == null) {
                typeActionSheetDialog = ActionSheetDialog.create(maxContext)
                        .addItem("等差序列", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fillCellType = 1;
                                rl_action_cell_fill_val.visible(View.VISIBLE);

                                typeActionSheetDialog.dismiss();

                                tv_cell_fill_type.text("等差序列");
                                tv_cell_fill_val_type.text("等差值");
                                show();
                            }
                        })
                        .addItem("等比序列", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fillCellType = 2;
                                rl_action_cell_fill_val.visible(View.VISIBLE);

                                typeActionSheetDialog.dismiss();


                                tv_cell_fill_type.text("等比序列");
                                tv_cell_fill_val_type.text("等比值");
                                show();
                            }
                        })
                        .addItem("内容相同", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fillCellType = 0;
                                // Identical content needs no step, so the value row is hidden.
                                // fillCells still receives a value, by default 1.
                                rl_action_cell_fill_val.visible(View.GONE);
                                typeActionSheetDialog.dismiss();

                                tv_cell_fill_type.text("内容相同");
                                show();
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling leaves fillCellType unchanged and only restores this
                                // dialog.
                                show();
                                typeActionSheetDialog.dismiss();
                            }
                        })
                        .build();
            }
            typeActionSheetDialog.show();
            dismiss();
        });


        // Same build-once pattern as the type chooser; here only isFillFormat and its label
        // change.
        rl_action_cell_fill_format.click(clickEvent -> {

            if (formatActionSheetDialog == null) {
                formatActionSheetDialog = ActionSheetDialog.create(maxContext)
                        .addItem("填充值和样式", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv_cell_fill_format.text("填充值和样式");
                                isFillFormat = true;
                                formatActionSheetDialog.dismiss();
                                show();
                            }
                        })
                        .addItem("仅填充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv_cell_fill_format.text("仅填充值");
                                isFillFormat = false;
                                formatActionSheetDialog.dismiss();
                                show();
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                show();
                                formatActionSheetDialog.dismiss();
                            }
                        })
                        .build();
            }
            formatActionSheetDialog.show();
            dismiss();
        });

        tv_finish.click(clickEvent -> {

            // Dismissed before the fill starts; the loading indicator covers the wait until the
            // callback.
            dismiss();

            // Default step used when the input is empty or rejected by isNumeric; for example, an
            // empty field fills with step 1.
            double val = 1;
            String val_in = et_cell_fill_val.text();
            if (isNumeric(val_in)) {

                val = Double.parseDouble(val_in);
            }


            maxContext.openLoading();
            spreadProviderManager.getDataProvider().fillCells(spreadProviderManager.getViewProvider().getSelection(), fillCellType, isFillFormat, val, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    updateNeedSaveAnDo();
                    updateBtn();
                    maxContext.closeLoading();
                }
            });

        });
    }


    /**
     * Accepts a string only if the whole string matches the pattern. One form is an integer or
     * decimal with a nonzero leading digit, such as 12, -3.5 or 7. The other is a zero-led
     * fraction ending in a nonzero digit, such as 0.25 or -0.5. Inputs like 0, 0.50, .5, +2 or 1e3
     * fail, so tv_finish then uses step 1. Every accepted form parses with Double.parseDouble, for
     * example 7. becomes 7.0.
     */
    public static boolean isNumeric(String str) {

        if (str == null || str.length() == 0) {
            return false;
        }

        Pattern pattern = Pattern.compile("(-?[1-9]\\d*\\.?\\d*)|(-?0\\.\\d*[1-9])");
        return pattern.matcher(str).matches();

    }
}
