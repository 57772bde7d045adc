/*
 * Shows the actions for the sheet at sheetPosition in the shared smartExcelManager. onCreate looks
 * the sheet up, closes if it is missing, titles the menu with the sheet's name and hides the move
 * rows the manager disallows. Rename goes through RenameDialog and the manager. Move and delete
 * call the manager and, on success, run sheetsChanged, which renumbers the sheets, resets the
 * activity's selected tab and refreshes save and undo state.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

import java.util.List;

import max.main.MaxContext;
import model.SheetModel;

/**
 * Actions on one sheet tab: rename, move left or right, delete. Every row closes the menu.
 */
public class ExcelSmartSheetActionDialog extends ExcelSmartActionDialog {
    Element rl_action_rename;
    Element rl_action_move_front;
    Element rl_action_move_back;
    Element rl_action_delete;

    /**
     * Index into the manager's sheet list. Handlers read this field when tapped, while the
     * sheetModel used for the title, the rename default and the delete prompt is fixed in
     * onCreate.
     */
    int sheetPosition;

    public ExcelSmartSheetActionDialog(MaxContext context, int sheetPosition) {
        super(context);

        this.sheetPosition = sheetPosition;
    }

    public void setSheetPosition(int sheetPosition) {
        this.sheetPosition = sheetPosition;
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_sheet_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        SheetModel sheetModel = smartExcelManager.getSheetModel(sheetPosition);

        // An unknown position closes the menu before any handler is attached.
        if (sheetModel == null) {
            dismiss();
            return;
        }

        setTitle("工作表：" + sheetModel.getName());

        // Rows for moves the manager disallows are hidden with GONE, so they take no space and
        // cannot be tapped.
        rl_action_move_front.visible(smartExcelManager.allowMoveFrontSheet(sheetPosition) ? View.VISIBLE : View.GONE);
        rl_action_move_back.visible(smartExcelManager.allowMoveBackSheet(sheetPosition) ? View.VISIBLE : View.GONE);

        rl_action_rename.click(v -> {
            RenameDialog renameDialog = new RenameDialog(maxContext);
            renameDialog.setName(sheetModel.getName());
            // The listener runs after this menu has been dismissed. renameSheet either returns
            // false, giving a generic toast, or throws SheetNameException, whose message is shown
            // as it is.
            renameDialog.setOnResultListener(name -> {
                try {
                    if (smartExcelManager.renameSheet(sheetPosition, name)) {
                        getExcelSmartEditActivity().updateSheet();
                        updateNeedSaveAnDo();
                    } else {
                        maxContext.toast("重命名失败");
                    }
                } catch (SmartExcelManager.SheetNameException e) {
                    maxContext.toast(e.getMessage());
                }
            });
            renameDialog.show();

            dismiss();
        });

        rl_action_move_front.click(v -> {
            // sheetsChanged runs only when the manager reports that the move happened; otherwise
            // the menu just closes.
            if (smartExcelManager.moveFrontSheet(sheetPosition)) {
                sheetsChanged();
            }

            dismiss();
        });

        rl_action_move_back.click(v -> {
            if (smartExcelManager.moveBackSheet(sheetPosition)) {
                sheetsChanged();
            }

            dismiss();
        });

        rl_action_delete.click(v -> {
            // The deletion runs only when the user confirms, but the menu dismisses right away,
            // not after the answer.
            maxContext.confirm("确定要删除工作表“" + sheetModel.getName() + "”吗？删除后无法恢复。", () -> {
                // A false result means the manager refused the deletion, and the toast tells the
                // user the workbook must keep at least one sheet.
                if (smartExcelManager.deleteSheet(sheetPosition)) {
                    sheetsChanged();
                    // Runs after sheetsChanged has reset the selected index, so the activity loads
                    // the sheet that is now selected.
                    getExcelSmartEditActivity().loadSelectSheetContent();
                } else {
                    maxContext.toast("工作簿至少要保留一个工作表");
                }
            }, null);

            dismiss();
        });
    }

    /**
     * After sheets moved or one was removed: positions follow the list again and the tab of the
     * selected sheet is highlighted.
     */
    void sheetsChanged() {
        // Rewrites each sheet's position to its list index. For example, three sheets get 0, 1 and
        // 2 in their current order, whatever positions they held before.
        List<SheetModel> sheets = smartExcelManager.getSheetModels();
        for (int i = 0; i < sheets.size(); i++) {
            sheets.get(i).setPosition(i);
        }

        SpreadEditActivity activity = getExcelSmartEditActivity();
        // The index comes from the manager after the change, so the highlight follows the
        // selection and not the position this menu was opened for.
        activity.setSelectSheetIndex(smartExcelManager.getSelectSheetPoisition());
        activity.updateSheet();

        updateNeedSaveAnDo();
    }
}
