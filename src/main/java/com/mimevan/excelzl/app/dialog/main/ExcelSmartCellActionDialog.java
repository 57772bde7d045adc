/*
 * Builds the cell action menu on top of ExcelSmartActionDialog. onCreate takes the cell editor
 * from the shared smartExcelManager and attaches one click handler per row; each handler reads the
 * current selection when tapped. Merge, split and insert open a loading indicator before calling
 * the editor, and paste opens one only when cells were copied. All of these report through the
 * shared done callback, which closes the indicator and then refreshes save and undo state or shows
 * the error. Every handler dismisses the menu without waiting, so results arrive after it is gone.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SheetCellEditor;

import app.model.AppConfig;
import callback.ResultCallback;
import max.main.MaxContext;
import model.CellModel;
import util.TaskRunner;
import workbook.ExcelInfo;

/**
 * Menu of actions on the selected cells: edit, copy and paste, merge and split, insert columns,
 * clear, insert a function, borders and pictures. Every row closes the menu.
 */
public class ExcelSmartCellActionDialog extends ExcelSmartActionDialog {
    /**
     * Each field is set by this dialog's MBinder and cleared by its unBind; names follow the
     * layout's view ids.
     */
    Element rl_action_edit;
    Element rl_action_copy;
    Element rl_action_paste_all;
    Element rl_action_paste_content;
    Element rl_action_paste_style;
    Element rl_action_paste_formual;
    Element rl_action_merge;
    Element rl_action_split;
    Element rl_action_insert;
    Element rl_action_clear;
    Element rl_action_functions;
    Element rl_action_border;
    Element rl_action_insert_img;

    public ExcelSmartCellActionDialog(MaxContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        setTitle("单元格操作");

        // One editor instance serves every handler below; selections are read inside each handler,
        // so they reflect the cells selected at the moment of the tap.
        SheetCellEditor editor = smartExcelManager.getCellManager();

        // Closes the loading indicator, refreshes save and undo on success and shows the reason
        // of a failure.
        ResultCallback done = new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                // Runs for every result, so an action that opened the loading indicator gets it
                // closed whether it succeeded or failed.
                maxContext.closeLoading();

                if (apiResult.isSuccess()) {
                    updateNeedSaveAnDo();
                } else if (apiResult.hasMessage()) {
                    maxContext.toast(apiResult.getMessage());
                }
            }
        };

        rl_action_edit.click(v -> {
            dismiss();

            // The editor opens once the menu has closed.
            maxContext.util().getTaskRunner().runDelayed(100L, new TaskRunner.FinishCallback() {
                @Override
                public void onFinish() {
                    getExcelSmartEditActivity().openEditor();
                }
            });
        });

        rl_action_copy.click(v -> {
            // Copy uses no loading indicator and no done callback. It stores the selected cells in
            // the editor, and the paste rows later check them through hasCopyCells.
            editor.copyCells(smartExcelManager.getSelectCellModels());
            maxContext.toast("已复制");

            dismiss();
        });

        rl_action_paste_all.click(v -> {
            // The four paste rows differ only in the mode constant passed on: all, values, styles
            // or formulas.
            paste(editor, SheetCellEditor.PASTE_ALL, done);
        });

        rl_action_paste_content.click(v -> {
            paste(editor, SheetCellEditor.PASTE_VALUE, done);
        });

        rl_action_paste_style.click(v -> {
            paste(editor, SheetCellEditor.PASTE_STYLE, done);
        });

        rl_action_paste_formual.click(v -> {
            paste(editor, SheetCellEditor.PASTE_FORMULA, done);
        });

        rl_action_merge.click(v -> {
            // The loading indicator opens before the editor call and is closed by done; split and
            // insert below follow the same order.
            maxContext.openLoading();
            editor.mergeCells(smartExcelManager.getSelectCellModels(), true, done);

            dismiss();
        });

        rl_action_split.click(v -> {
            maxContext.openLoading();
            editor.unmergeCells(smartExcelManager.getSelectCellModels(), done);

            dismiss();
        });

        rl_action_insert.click(v -> {
            maxContext.openLoading();
            editor.insertColumns(smartExcelManager.getSelectCellModels(), 0, done);

            dismiss();
        });

        rl_action_clear.click(v -> {
            // Unlike merge, split and insert, clear opens no loading indicator; done still calls
            // closeLoading when the result arrives.
            editor.clearCells(smartExcelManager.getSelectCellModels(), done);

            dismiss();
        });

        rl_action_functions.click(v -> {
            // Opens the function picker; that picker's title leads back to this menu through
            // showShareCellActionDialog.
            showShareCellFunctionTypeDialog(maxContext);

            dismiss();
        });

        rl_action_border.click(v -> {
            // Opens the border menu as a new dialog; its title also leads back here through
            // showShareCellActionDialog.
            new ExcelSmartCellBorderActionDialog(maxContext).show();

            dismiss();
        });

        // Pictures are a VIP feature unless the config makes them free.
        rl_action_insert_img.click(v -> {
            // The usage event is recorded before the free-mode check, so it is logged whether or
            // not the user may go on.
            StatisticsManager.instance(maxContext).recordEvent("10000", "在表格制作中使用插入图片");

            AppConfig config = AppManager.getInstance(maxContext).getCachedConfig();

            // A missing cached config counts the same as free mode being off. In that case
            // insertImage is handed as a Runnable to the activity's checkExcelFreeUse, which
            // decides whether it runs.
            if (config == null || !config.isFreeMode()) {
                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        insertImage();
                    }
                }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
            } else {
                insertImage();
            }

            // Dismisses at once, without waiting for the check or the picture insertion to finish.
            dismiss();
        });
    }

    /**
     * Pastes the copied cells into the current selection in the given mode. pasteCells is called
     * even when nothing was copied, and the editor's answer then still comes back through done.
     */
    void paste(SheetCellEditor editor, int pasteMode, ResultCallback done) {
        if (editor.hasCopyCells()) {
            maxContext.openLoading();
        }
        editor.pasteCells(smartExcelManager.getSelectCellModels(), pasteMode, done);

        dismiss();
    }

    /**
     * The picked picture goes into the selected cell, replacing a picture it holds.
     */
    void insertImage() {
        // Uses the single selected cell; when it is null, a toast asks the user to pick a cell and
        // nothing is inserted.
        CellModel cellModel = smartExcelManager.getSelectCellModel();

        if (cellModel == null) {
            maxContext.toast("请先选择单元格");
            return;
        }

        // Targets the cell's row and column, with no third ExcelInfo value and true passed on to
        // insertPicture; the Runnable refreshes save and undo state.
        smartExcelManager.insertPicture(new ExcelInfo(cellModel.getRow(), cellModel.getColumn(), null), true, new Runnable() {
            @Override
            public void run() {
                updateNeedSaveAnDo();
            }
        });
    }
}
