/*
 * Shows a cancelable cell-operations panel for a spreadsheet and wires each bound Element to an
 * action on the current selection, which it reads through spreadProviderManager. Some actions work
 * directly through the cell or picture editor and refresh the host SpreadLayoutActivity in a
 * completion Runnable. Others open a follow-up dialog that shares the same spreadProviderManager.
 * Every handler dismisses this dialog, often before its asynchronous work finishes. Picture
 * insertion passes a remote config check, a VIP check and a first-use tutorial prompt before it
 * reaches the picture editor.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.SpreadLayoutActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.List;

import app.api.AuthManager;
import callback.ResultCallback;
import config.AppConfig;
import dialog.DialogHelper;
import app.sheet.edit.CellEditor;
import app.sheet.edit.UndoManager;
import max.main.MaxContext;
import sheet.style.Cell2;
import sheet.style.CellRange;
import sheet.style.Picture2;
import task.TaskRunner;

/**
 * maxContext, spreadProviderManager, updateNeedSaveAnDo and getSpreadLayoutActivity are not
 * declared here, so they come from SpreadV1ActionDialog.
 */
public class SpreadV1CellActionDialog extends SpreadV1ActionDialog {

    public SpreadV1CellActionDialog(MaxContext context, UndoManager undoManager) {
        super(context, undoManager);
    }

    /**
     * SpreadV1CellActionDialog$MBinder assigns these fields and its unBind sets them to null. They
     * are package-private so that binder can write them.
     */
    Element rl_action_copy;
    Element rl_action_cell_fill;
    Element rl_action_size;
    Element rl_action_reset_size;
    Element rl_action_clear;
    Element rl_action_number_format;
    Element rl_action_edit;
    Element rl_action_merge;
    Element rl_action_split;
    Element rl_action_insert;
    Element rl_action_delete;
    Element rl_action_dong;
    Element rl_action_remove_img;
    Element rl_action_border;
    Element rl_action_paste_all;
    Element rl_action_paste_content;
    Element rl_action_paste_formual;
    Element rl_action_paste_style;
    Element rl_action_autosum;
    Element rl_action_insert_img;
    Element rl_action_insert_set_selection;
    Element rl_action_functions;

    @Override
    protected int onActionLayout() {
        // The layout resource for this dialog's action panel, in which the ids that MBinder looks
        // up are expected to be found.
        return R.layout.dialog_excel_smart_cell_border_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs first because the code below reads the Element fields straight away and needs
        // them already bound.
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setTitle("单元格操作");

        // Insert and delete are always made visible. Remove-image visibility is set further down,
        // from the selection.
        rl_action_insert.visible(View.VISIBLE);
        rl_action_delete.visible(View.VISIBLE);

        //复制单元格
        rl_action_copy.click(element -> {
            // The checks run in order. Selected cells are copied; otherwise a selected picture
            // goes to applyFormatRule. The shape path runs only when neither a cell nor a picture
            // is selected.
            if (spreadProviderManager.getSelection().getSelectedCells().size() > 0) {
                spreadProviderManager.getCellEditor().copyCells(spreadProviderManager.getSelection().getSelectedCells());
            }else if (spreadProviderManager.getSelection().getSelectedPicture() != null) {
                spreadProviderManager.getCellEditor().applyFormatRule(spreadProviderManager.getSelection().getSelectedPicture());
            }else {

                // The shape path runs on TaskRunner in the background, so the loading overlay
                // opened here is closed in onFinish, not at the end of this handler.
                maxContext.openLoading();
                TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
                    @Override
                    public Object run() {
                        spreadProviderManager.getSelection().getSelectedShape().getController();
                        throw null;
                    }

                    @Override
                    public void onFinish(Object result) {
                        // Only a List result is copied, through an unchecked cast to Cell2
                        // elements. Any other result just closes the loading overlay.
                        if (result instanceof List) {
                            spreadProviderManager.getCellEditor().copyCells(((List<Cell2>) result));
                        }

                        maxContext.closeLoading();
                    }
                });
            }

            // This runs right after the task starts, so the dialog is already gone when onFinish
            // fires.
            dismiss();
        });
        // Follow-up dialogs get the same spreadProviderManager, so they act on the selection this
        // dialog saw.
        rl_action_cell_fill.click(element -> {
            new SpreadV1CellFillActionDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });
        rl_action_functions.click(element -> {
            new SpreadV1CellFunctionTypeDialog(maxContext, spreadProviderManager).show();

            dismiss();
        });
        rl_action_number_format.click(element -> {
            // 数字格式点了一下
            new SpreadV1CellNumberFormatDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });

        rl_action_paste_all.click(element -> {
            // The four paste handlers differ only in CopyScope: All, Content, Formula or Style.
            // Each one refreshes the host through updateUI when the paste completes.
            spreadProviderManager.getCellEditor().pasteSpecial(spreadProviderManager.getSelection().getSelectedCells(), CellEditor.CopyScope.All, new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });

            dismiss();
        });
        rl_action_insert_set_selection.click(element -> {
            new SpreadV1CellSelectionDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });

        // The picture is read once, at creation. The remove handler below uses this captured
        // reference rather than reading the selection again.
        Picture2 picture = spreadProviderManager.getSelection().getSelectedPicture();
        boolean hasImage = picture != null && picture.hasBitmap();
        // The remove-image item starts hidden and is shown only when the selected picture exists
        // and has a bitmap.
        rl_action_remove_img.visible(View.GONE);
        if (hasImage) {
            rl_action_remove_img.visible(View.VISIBLE);
        }

        // Records a statistics event, then fetches the app config asynchronously. The dialog is
        // dismissed at once, before the result arrives.
        rl_action_insert_img.click(element -> {

            StatisticsManager.instance(maxContext).event("10000", "在表格制作中使用插入图片");

            AppManager appManager = AppManager.instance(maxContext);

            AuthManager userAuthManager = AuthManager.create(maxContext);
            appManager.fetchConfig(new ResultCallback(){

                @Override
                public void onResult(ApiResult result) {
                    // The outcomes run in this order. A failed fetch shows an alert. Free mode
                    // inserts for anyone. An unauthenticated user gets nothing. A user with
                    // neither nvip nor vip sees the VIP prompt. Anyone else inserts.
                    if (result.isSuccess()) {
                        AppConfig appConfig = result.getData(AppConfig.class);
                        if (appConfig.isFreeMode()) {
                            insertImage();
                            return;
                        }

                        if (!userAuthManager.isAuthenticated()) {
                            return;
                        }

                        UserModel userModel = userAuthManager.getUser();

                        if (!userModel.isNvip() && !userModel.isVip()) {
                            // The first button opens the VIP screen. The second opens the same
                            // tutorial article that openInsertImageStudy opens.
                            maxContext.confirm("提示：", "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？",
                                    "去开通VIP", "先学习下教程", new DialogHelper.DialogClickListener(){

                                        @Override
                                        public void onClick() {
                                            VipActivity.open();
                                        }
                                    }, new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick() {
                                            ArticleDetailActivity.open(maxContext, "3499");
                                        }
                                    });
                            return;
                        }

                        insertImage();
                        return;
                    }

                    maxContext.alert("App初始化失败！");

                }
            });

            dismiss();
        });

        rl_action_remove_img.click(element -> {
            spreadProviderManager.getPictureEditor().removePicture(picture, new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });

            dismiss();
        });

        rl_action_paste_content.click(element -> {
            spreadProviderManager.getCellEditor().pasteSpecial(spreadProviderManager.getSelection().getSelectedCells(), CellEditor.CopyScope.Content, new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
            dismiss();
        });

        rl_action_paste_formual.click(element -> {
            spreadProviderManager.getCellEditor().pasteSpecial(spreadProviderManager.getSelection().getSelectedCells(), CellEditor.CopyScope.Formula, new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });

            dismiss();
        });

        rl_action_paste_style.click(element -> {

            spreadProviderManager.getCellEditor().pasteSpecial(spreadProviderManager.getSelection().getSelectedCells(), CellEditor.CopyScope.Style, new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });

            dismiss();
        });

        rl_action_clear.click(element -> {
            new SpreadV1CellClearActionDialog(maxContext, spreadProviderManager).show();

            dismiss();
        });

        rl_action_dong.click(element -> {
            new SpreadV1CellFreezeActionDialog(maxContext, spreadProviderManager).show();

            dismiss();
        });

        rl_action_merge.click(element -> {
            spreadProviderManager.getCellEditor().mergeSelection(spreadProviderManager.getSelection().getSelectedCells(), new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });

            dismiss();
        });
        rl_action_split.click(element -> {
            spreadProviderManager.getCellEditor().splitMerged(spreadProviderManager.getSelection().getSelectedCells(), new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });


            dismiss();
        });
        rl_action_size.click(element -> {

            new SpreadV1CellSizeDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });
        rl_action_reset_size.click(element -> {
            // Calls clearSelection on the selected cells, then updateNeedSaveAnDo instead of
            // updateUI.
            spreadProviderManager.getCellEditor().clearSelection(spreadProviderManager.getSelection().getSelectedCells(), new Runnable() {
                @Override
                public void run() {
                    updateNeedSaveAnDo();
                }
            });

            dismiss();
        });

        rl_action_edit.click(element -> {
            // Dismisses first and opens the editor only from the timer callback, so the editor
            // opens after this dialog has closed.
            dismiss();
            // 延迟100毫秒后再打开编辑器
            maxContext.util().timer().delay(100, new TaskRunner.FinishCallback(){

                @Override
                public void onFinish() {
                    getSpreadLayoutActivity().openEditor();
                }
            });
        });
        rl_action_insert.click(element -> {
            new SpreadV1CellInsertActionDialog(maxContext, spreadProviderManager).show();

            dismiss();
        });


        rl_action_delete.click(element -> {
            new SpreadV1CellDeleteActionDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });



        rl_action_border.click(element -> {
            new SpreadV1CellBorderActionDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });

        rl_action_autosum.click(element -> {

            // Dismisses before summing. cellDataList is final so the callback can read it later.
            dismiss();
            final List<Cell2> cellDataList = spreadProviderManager.getSelection().getSelectedCells();

            spreadProviderManager.getCellEditor().sumCells(cellDataList, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        updateNeedSaveAnDo();
                    }else{
                        // When sumCells fails, the editor opens on the first selected cell with
                        // "=SUM()" and 5, which matches the length of "=SUM(". This relies on the
                        // selection holding at least one cell.
                        getSpreadLayoutActivity().openEditor((cellDataList.get(0)), "=SUM()", 5);
                    }
                }
            });


        });
    }

    void openInsertImageStudy() {
        ArticleDetailActivity.open(maxContext, "3499");
    }

    /**
     * A persisted first-use flag gates this method. Until the flag is set, the user is offered the
     * tutorial or immediate use instead of an insertion.
     */
    void insertImage() {
        AppPropManager appPropManager = AppPropManager.instance(maxContext);
        if (appPropManager.isInsertImageUsed()) {
            List<Cell2> cells = spreadProviderManager.getSelection().getSelectedCells();

            // With cells selected, the picture is inserted over their range, and a null range does
            // nothing at all. With no cells selected, an alert asks the user to pick a cell rather
            // than a shape.
            if (cells.size() > 0) {
                CellRange cellRange = spreadProviderManager.getCellEditor().getRange(cells);
                if (cellRange != null) {

                    spreadProviderManager.getPictureEditor().insertPicture(cellRange, new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }
                return;
            }

            maxContext.alert("请不要选择图形，请选择一个单元格");
            return;
        }

        maxContext.confirm("提示：", "您是第一次使用插入图片功能，是否先去学习下教程？",
                "先看看教程", "立即使用",
                new DialogHelper.DialogClickListener() {

                    @Override
                public void onClick() {
                    openInsertImageStudy();
                }
        },new DialogHelper.DialogClickListener() {

            @Override
            public void onClick() {
                // The flag is set before the recursive call, so that call takes the insertion
                // branch and cannot prompt again.
                appPropManager.setInsertImageUsed(true);
                insertImage();
            }
        });
    }

    /**
     * Refreshes the host only when it is a SpreadLayoutActivity: it restyles the selected cells
     * with false, then calls updateDo and updateNeedSave. Any other host gets no refresh.
     */
    void updateUI() {
        if (maxContext.getActivity() instanceof SpreadLayoutActivity) {
            maxContext.getActivity(SpreadLayoutActivity.class).updateStyle(spreadProviderManager.getSelection().getSelectedCells(), false);

            maxContext.getActivity(SpreadLayoutActivity.class).updateDo();
            maxContext.getActivity(SpreadLayoutActivity.class).updateNeedSave();
        }
    }

}
