/*
 * Offers rename, move earlier, move later and delete for one sheet of the open spreadsheet,
 * identified by its position. onCreate looks the sheet up through the spread provider, closes with
 * a toast if none exists, and otherwise wires each action to a provider call. The move actions are
 * attached and shown only where the provider allows that move for this position. After a change
 * succeeds, the activity's sheet list is refreshed and updateNeedSaveAnDo is called.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.dialog.main.RenameDialog;

import dialog.DialogHelper;
import app.sheet.edit.UndoManager;
import spreadsheet.ChartConfig;

import max.main.MaxContext;

public class SpreadV1SheetActionDialog extends SpreadV1ActionDialog {
    /**
     * Looked up once in onCreate and used for the rename dialog's initial name and its
     * unchanged-name check; it is null before then.
     */
    ChartConfig sheet;

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_rename;
    }

    /**
     * Index passed to every provider call; setSheetPosition after onCreate redirects later clicks,
     * but the sheet field still holds the earlier lookup.
     */
    private int sheetPosition;

    public SpreadV1SheetActionDialog(MaxContext maxContext, UndoManager undoManager, int sheetPosition) {
        super(maxContext, undoManager);

        this.sheetPosition = sheetPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        sheet = spreadProviderManager.getSpreadProvider().getSheet(sheetPosition);

        // The early return skips all listener wiring, so the rename handler never sees a null
        // sheet.
        if(sheet == null) {
            maxContext.toast("工作表不存在");

            dismiss();

            return;
        }

        setTitle("工作表操作");

        // This dialog is dismissed right after the rename dialog is shown, so the result callback
        // runs after this dialog has closed.
        rl_action_saveas.click((e) -> {
            RenameDialog renameDialog = new RenameDialog(maxContext);
            renameDialog.setName(sheet.getName());
            renameDialog.setOnResultListener(new RenameDialog.OnResultListener() {
                @Override
                public void onResult(String result) {
                    // An unchanged name does nothing, a blank one only toasts, and a rename that
                    // returns false or throws shows a toast without refreshing.
                    if (result.equals(sheet.getName())) {
                        return;
                    }

                    if (maxContext.util().str().isBlank(result)) {
                        maxContext.toast("请输入正确的名字");
                    } else {
                        try {
                            if (spreadProviderManager.getSpreadProvider().renameSheet(sheetPosition, result)) {
                                getSpreadLayoutActivity().notifySheetDataSetChanged();

                                updateNeedSaveAnDo();
                            } else {
                                maxContext.toast("重命名失败");
                            }
                        } catch (Exception e) {
                            maxContext.toast(e.getMessage());
                        }
                    }
                }
            });
            renameDialog.show();

            dismiss();
        });

        // When the move is not allowed, no click handler is attached and the row is removed from
        // the layout with GONE.
        if(spreadProviderManager.getSpreadProvider().allowMoveFrontSheet(sheetPosition)) {
            rl_action_sheet_move_qian.click((e) -> {
                if(spreadProviderManager.getSpreadProvider().moveFrontSheet(sheetPosition)) {
                    // Passes the provider's selected sheet index, read after the move, to the
                    // activity's sheet list refresh.
                    updateSelectSheetIndex(spreadProviderManager.getSpreadProvider().getSelectedSheetIndex());

                    updateNeedSaveAnDo();
                }

                dismiss();
            });

            rl_action_sheet_move_qian.visible(View.VISIBLE);
        } else {
            rl_action_sheet_move_qian.visible(View.GONE);
        }

        if(spreadProviderManager.getSpreadProvider().allowMoveBackSheet(sheetPosition)) {
            rl_action_sheet_move_hou.click((e) -> {
                if(spreadProviderManager.getSpreadProvider().moveBackSheet(sheetPosition)) {
                    updateSelectSheetIndex(spreadProviderManager.getSpreadProvider().getSelectedSheetIndex());

                    updateNeedSaveAnDo();
                }

                dismiss();
            });
            rl_action_sheet_move_hou.visible(View.VISIBLE);
        } else {
            rl_action_sheet_move_hou.visible(View.GONE);
        }

        // This dialog closes before the count check, and with only one sheet left it shows an
        // alert instead of asking to delete; the confirm's second listener is the cancel path and
        // does nothing.
        rl_delete.click((e) -> {
            dismiss();

            if(spreadProviderManager.getSpreadProvider().getSheetCount() > 1) {
                maxContext.confirm("工作表删除后无法恢复，确定要删除吗？", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        if(spreadProviderManager.getSpreadProvider().deleteSheet(sheetPosition)) {
                            updateSelectSheetIndex(spreadProviderManager.getSpreadProvider().getSelectedSheetIndex());

                            updateNeedSaveAnDo();
                        }
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            } else {
                maxContext.alert("至少要保留一张工作表");
            }
        });
    }

    public void setSheetPosition(int sheetPosition) {
        this.sheetPosition = sheetPosition;
    }

    /**
     * Hands the index to the activity's notifySheetDataSetChanged overload that takes a position.
     */
    void updateSelectSheetIndex(int index) {
        getSpreadLayoutActivity().notifySheetDataSetChanged(index);
    }

    Element rl_action_saveas;
    Element rl_action_sheet_move_hou;
    Element rl_action_sheet_move_qian;
    Element rl_delete;
}
