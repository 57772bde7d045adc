/*
 * Number-format dialog for the spreadsheet's selected cells. Each option row, once bound, gets a
 * click handler that reads the current selection from spreadProviderManager, hands it to the
 * provider with a format and a callback that calls updateNeedSaveAnDo, and then closes this
 * dialog. Percent, number and currency open a secondary ActionSheetDialog of variants; this dialog
 * closes right after the sheet is shown, so the format is applied later, when a sheet item is
 * chosen. The three sheets share one actionSheetDialog field, which their item and cancel
 * listeners read at click time to close whichever sheet is current.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import app.sheet.edit.UndoManager;

import actionsheet.ActionSheetDialog;

import max.main.ClickEvent;
import max.main.MaxContext;

/**
 * Option-row fields are null until the binder assigns them, so onCreate can only attach click
 * handlers after binding has run.
 */
public class SpreadV1CellNumberFormatDialog extends SpreadV1ActionDialog {
    Element rl_action_number_format_normal;
    Element rl_action_number_format_number;
    Element rl_action_number_format_percent;
    Element rl_action_number_format_text;
    Element rl_action_number_format_money;
    Element rl_action_number_format_date;
    Element rl_action_number_format_time;
    Element rl_action_number_format_datetime;

    public SpreadV1CellNumberFormatDialog(MaxContext maxContext, UndoManager undo) {
        super(maxContext, undo);
    }

    @Override
    protected int onActionLayout() {
        // Returns the layout this action dialog inflates, whose ids the binder then resolves.
        return R.layout.dialog_excel_smart_cell_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title's click listener calls showShareCellActionDialog with the same context.
        setTitle("数字格式", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                showShareCellActionDialog(maxContext);
            }
        });

        // General format takes no pattern string, only the selection and the completion callback.
        rl_action_number_format_normal.click(v1->{
            spreadProviderManager.getProvider().setGeneralFormat(spreadProviderManager.getSpreadView().getSelectedCells(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            dismiss();
        });

        // Seven variants, where an item's index is its number of decimal places, from 0 to 6.
        rl_action_number_format_percent.click(v2->{
            String[] xxx = new String[]{
                    "百分比，不保留小数",
                    "百分比，保留1位小数",
                    "百分比，保留2位小数",
                    "百分比，保留3位小数",
                    "百分比，保留4位小数",
                    "百分比，保留5位小数",
                    "百分比，保留6位小数"
            };

            ActionSheetDialog.Builder builder = ActionSheetDialog.builder(maxContext);
            // The cancel listener reads actionSheetDialog when pressed, and by then the field has
            // already been set from this builder by the create call below.
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });

            int i = 0;
            for (String x : xxx) {
                // Copies the loop counter into an effectively final local so the anonymous
                // listener can capture this item's index.
                int finalI = i;
                builder.addItem(x, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the item index is the number of decimal places
                        String base = "0";
                        // Index 0 keeps "0"; otherwise a dot plus one zero per place, so index 2
                        // builds "0.00", which becomes "0.00%" below.
                        if (finalI != 0) {
                            base = "0.";
                            for (int j = 0; j < finalI; j++) {
                                base += "0";
                            }
                        }
                        String finalBase = base;

                        // The percent sign is appended to the decimal pattern, and the selection
                        // is read again at click time, not when the sheet was built.
                        spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), finalBase + "%", new Runnable() {
                            @Override
                            public void run() {
                                updateNeedSaveAnDo();
                            }
                        });
                        actionSheetDialog.dismiss();
                    }
                });
                i++;
            }
            // Storing the sheet in the field lets every item and cancel listener close this exact
            // sheet.
            actionSheetDialog = builder.create();
            actionSheetDialog.show();

            // Closes this dialog at once, leaving only the sheet on screen.
            dismiss();
        });

        // Eleven variants with indexes 0 to 10 that equal the decimal places; index 3 gives
        // "0.000".
        rl_action_number_format_number.click(v3->{
            String[] xxx = new String[]{
                    "0位小数",
                    "1位小数",
                    "2位小数",
                    "3位小数",
                    "4位小数",
                    "5位小数",
                    "6位小数",
                    "7位小数",
                    "8位小数",
                    "9位小数",
                    "10位小数"
            };

            ActionSheetDialog.Builder builder = ActionSheetDialog.builder(maxContext);
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });

            int i = 0;
            for (String x : xxx) {
                int finalI = i;
                builder.addItem(x, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the item index is the number of decimal places
                        String base = "0";
                        if (finalI != 0) {
                            base = "0.";
                            for (int j = 0; j < finalI; j++) {
                                base += "0";
                            }
                        }
                        String finalBase = base;

                        // Same pattern construction as percent, but the pattern goes through
                        // without a suffix.
                        spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), finalBase, new Runnable() {
                            @Override
                            public void run() {
                                updateNeedSaveAnDo();
                            }
                        });
                        actionSheetDialog.dismiss();
                    }
                });
                i++;
            }
            actionSheetDialog = builder.create();
            actionSheetDialog.show();

            dismiss();
        });

        rl_action_number_format_text.click(v4->{
            // "@" is passed as the pattern for the text option, with no sub-menu.
            spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), "@", new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            dismiss();
        });

        // Six variants: indexes 0 to 2 use the yuan sign and 3 to 5 the dollar sign, with 0, 1 and
        // 2 decimals in each group.
        rl_action_number_format_money.click(v5->{
            String[] xxx = new String[]{
                    "人民币，不保留小数",
                    "人民币，保留1位小数",
                    "人民币，保留2位小数",
                    "美元，不保留小数",
                    "美元，保留1位小数",
                    "美元，保留2位小数",
            };

            ActionSheetDialog.Builder builder = ActionSheetDialog.builder(maxContext);
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });

            int i = 0;
            for (String x : xxx) {
                int finalI = i;
                builder.addItem(x, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // items 0-2 are yuan, 3-5 dollars, each with 0, 1 and 2 decimal places
                        String base = "0";
                        // Example: index 4 is above 2, so the dollar sign is used.
                        String symbol = finalI > 2 ? "$" : "¥";
                        // Indexes 0 and 3 keep "0"; 1 and 4 give "0.0"; 2 and 5 give "0.00". Index
                        // 4 therefore yields the dollar sign with "0.0".
                        if(finalI != 0 && finalI != 3) {
                            if(finalI == 1 || finalI == 4) {
                                base = "0.0";
                            } else{
                                if(finalI == 2 || finalI == 5) {
                                    base = "0.00";
                                }
                            }
                        }

                        String finalBase = base;

                        // The currency symbol and decimal pattern are passed as separate
                        // arguments, not joined into one string.
                        spreadProviderManager.getProvider().setCurrencyFormat(spreadProviderManager.getSpreadView().getSelectedCells(), symbol, finalBase, new Runnable() {
                            @Override
                            public void run() {
                                updateNeedSaveAnDo();
                            }
                        });
                        actionSheetDialog.dismiss();
                    }
                });
                i++;
            }
            actionSheetDialog = builder.create();
            actionSheetDialog.show();

            dismiss();
        });

        rl_action_number_format_date.click(v6->{
            // Date, time and date-time each pass one fixed pattern string, with no choice of
            // variants.
            spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), "yyyy/m/d", new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });
            dismiss();
        });

        rl_action_number_format_time.click(v7->{
            spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), "h:mm:ss", new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });

            dismiss();
        });

        rl_action_number_format_datetime.click(v8->{
            spreadProviderManager.getProvider().setNumberFormat(spreadProviderManager.getSpreadView().getSelectedCells(), "yyyy/m/d h:mm:ss", new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });

            dismiss();
        });
    }
    /**
     * Shared by all three sub-menus and overwritten each time one opens, so it always refers to
     * the most recently created sheet.
     */
    ActionSheetDialog actionSheetDialog;
}
