/*
 * Drives a RecyclerView list of cloud spreadsheet documents, binding each row's name, time, size
 * and per-row action sheet, and managing a multi-select edit mode. Selection is kept in
 * checkedList as document ids rather than positions. setEditMode and clearChecked reset that
 * selection, and setChecked keeps the CloudActivity nav-bar select-all label in step with it. A
 * delete, single or batch, removes documents from the data source and the CloudCacheIndex first,
 * then asks CloudManager to delete them on the server. clearUpdate then clears the selection,
 * redraws and reports the remaining count. Sharing and renaming go through login, VIP and server
 * calls under a loading indicator.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import app.model.AppConfig;
import cloud.CloudDocument;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CloudActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.dialog.main.RenameDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import app.api.AuthManager;
import app.api.CloudManager;

import java.util.ArrayList;
import java.util.List;

import dialog.ActionSheetDialog;
import dialog.DialogHelper;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

import callback.ResultCallback;

import files.CloudCacheIndex;
import files.ExcelShareManager;
import files.FileCopier;

public class CloudAdapter extends RecyclerAdapter<CloudAdapter.CloudViewHolder, CloudDocument> {

    /**
     * Told whenever setEditMode runs, with the new mode, after the list has been redrawn.
     */
    public interface OnSetEditModeListener {
        void onSetEditMode(boolean editMode);
    }
    /**
     * Told when a delete finishes, with the number of documents still in the list.
     */
    public interface OnClearFinishListener {
        void onClearFinish(int remainCount);
    }

    OnSetEditModeListener onSetEditModeListener;
    OnClearFinishListener onClearFinishListener;

    /**
     * When true, rows show a checkbox in place of the action icon.
     */
    boolean isEditMode = false;
    /**
     * When true, onBind hides each row's right-hand box.
     */
    boolean onlyRead = false;

    /**
     * Ids of checked documents in the order they were checked; created lazily by whichever
     * accessor runs first, so it may be null until then.
     */
    List<String> checkedList;
    /**
     * The action sheet most recently built from a row's action icon; the sheet's item listeners
     * dismiss it through this field.
     */
    ActionSheetDialog actionSheetDialog;

    /**
     * Linear scan for the position of the first document whose id matches, or -1 when none does.
     */
    private int getPositionById(String id) {
        int _index = 0;
        for (CloudDocument m: getDataSource()) {
            if(m.getId().equals(id)) {
                return _index;
            }
            _index++;
        }
        return -1;
    }

    /**
     * Requires the id to be present, because the index from getPositionById goes straight into
     * remove.
     */
    private void removeById(String id) {
        int index = getPositionById(id);
        getDataSource().remove(index);
    }

    /**
     * Each id triggers a fresh scan, so n ids over m rows cost about n times m comparisons.
     */
    private void removeByIds(List<String> ids) {
        for (String id: ids) {
            removeById(id);
        }
    }

    public CloudAdapter(MaxContext maxContext) {
        super(maxContext);
    }

    public void setOnSetEditModeListener(OnSetEditModeListener onSetEditModeListener) {
        this.onSetEditModeListener = onSetEditModeListener;
    }

    public void setOnClearFinishListener(OnClearFinishListener onClearFinishListener) {
        this.onClearFinishListener = onClearFinishListener;
    }

    /**
     * Row holder whose Element fields are filled and cleared by
     * CloudAdapter$CloudViewHolder$MBinder.
     */
    public static class CloudViewHolder extends RecyclerAdapter.ViewHolder {

        public CloudViewHolder(ClickEvent clickEvent) {
            super(clickEvent);
        }

        /**
         * Makes the whole rl_main row the click target; rl_main must already be bound when this
         * runs.
         */
        @Override
        protected View getClickView() {
            return rl_main.toView();
        }

        Element iv_icon;

        Element tv_name;

        Element tv_time;

        Element cb_main;

        Element iv_action;

        Element rl_main_box;

        Element ll_right_box;

        Element rl_main;

    }


    @Override
    public int onLayout() {
        return R.layout.adapter_cloud;
    }

    /**
     * Holders are reused, so every row property is set on both branches: visibility, bottom
     * margin, checkbox state, text and every listener.
     */
    @Override
    public void onBind(CloudViewHolder excelCloudViewHolder, int i, CloudDocument excel) {
        if(isOnlyRead()) {
            excelCloudViewHolder.ll_right_box.visible(View.GONE);
        }else {
            excelCloudViewHolder.ll_right_box.visible(View.VISIBLE);
        }

        // the last item gets extra space at the bottom
        if(i + 1 == getDataSize()) {
            excelCloudViewHolder.rl_main_box.marginBottom(maxContext.dimenResId(R.dimen.common_space));
        }else{
            excelCloudViewHolder.rl_main_box.marginBottom(0);
        }

        // In edit mode the checkbox's checked state is read from checkedList by document id, not
        // by position.
        if(isEditMode()) {
            excelCloudViewHolder.cb_main.visible(View.VISIBLE);
            excelCloudViewHolder.iv_action.visible(View.GONE);
            if(checkedList!=null&&checkedList.contains(excel.getId())) {
                excelCloudViewHolder.cb_main.toView(CheckBox.class).setChecked(true);
            }else{
                excelCloudViewHolder.cb_main.toView(CheckBox.class).setChecked(false);
            }
        }else{
            excelCloudViewHolder.cb_main.visible(View.GONE);
            excelCloudViewHolder.iv_action.visible(View.VISIBLE);
        }

        // The listener runs after the checkbox has toggled itself, so isChecked already holds the
        // new state that setChecked records.
        excelCloudViewHolder.cb_main.toView(CheckBox.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(i, excelCloudViewHolder.cb_main.toView(CheckBox.class).isChecked());
            }
        });

        // For example, name Budget with file type XLSX is shown as Budget.xlsx.
        excelCloudViewHolder.tv_name.text(excel.getName() + "." + excel.getFileType().toLowerCase());
        // Time and formatted size are separated by four spaces.
        excelCloudViewHolder.tv_time.text(excel.getTime() + "    " +
                FileCopier.formatSize(excel.getSize()));

        // A long press enters edit mode, which clears any selection, and then checks this row, so
        // exactly this one document ends up selected.
        excelCloudViewHolder.iv_action.longClick(c -> {
                setEditMode(true);
                setChecked(i, true);

            return true;
        });

        // Each tap builds a new sheet; the local builder shadows the field, which receives the
        // created sheet only after all items are added.
        excelCloudViewHolder.iv_action.click((c)->{
            ActionSheetDialog.Builder actionSheetDialog = ActionSheetDialog.builder(maxContext);
            actionSheetDialog.setTextColor(Color.RED);
            actionSheetDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });
            // Items in order are open, select, rename, share and delete; each runs its action and
            // then dismisses the sheet.
            actionSheetDialog.addItem("打开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(excel);
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });
            // Same effect as the long press: edit mode with only this row checked.
            actionSheetDialog.addItem("选择", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                    setChecked(i, true);
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });

            actionSheetDialog.addItem("重命名", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound.
                    rename(i);
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });

            actionSheetDialog.addItem("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFile(excel);
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });

            actionSheetDialog.addItem("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFile(excel);
                    CloudAdapter.this.actionSheetDialog.dismiss();
                }
            });
            // Stored before show, so the item listeners, which can only fire once the sheet is
            // shown, find the sheet to dismiss.
            CloudAdapter.this.actionSheetDialog = actionSheetDialog.create();
            CloudAdapter.this.actionSheetDialog.show();
        });
    }

    /**
     * Records a statistics event, then opens the editor by the document's cloud id.
     */
    public void open(CloudDocument cloudSpreadWorkBookModel) {
        StatisticsManager.instance(maxContext).recordEvent("4006", "打开历史表格");

        String id = cloudSpreadWorkBookModel.getId();

        SpreadEditActivity.openCloudId(maxContext, id);
    }
    public List<String> getCheckedList() {
        return checkedList;
    }

    /**
     * Resolves the document at index and always redraws its row.
     */
    public void setChecked(int index, boolean b) {
        setChecked(getData(index), b, true);
    }

    /**
     * Adds the id only when absent and removes it when present, so repeated calls leave at most
     * one copy; the select-all label is updated only when the host is a CloudActivity.
     */
    public void setChecked(CloudDocument excel, boolean b, boolean notify) {
        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }

        if(b) {
            if(!checkedList.contains(excel.getId())) {
                checkedList.add(excel.getId());
            }
        }else{
            checkedList.remove(excel.getId());
        }

        // The nav-bar right text toggles between deselect-all and select-all to mirror the
        // selection.
        if(isCheckedAll()) {
            if(maxContext.getActivity() instanceof CloudActivity) {
                maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("取消全选");
            }
        }else {
            if(maxContext.getActivity() instanceof CloudActivity) {
                maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("全选");
            }
        }

        // The row is found again by id in a freshly built id list, so the notified position
        // follows the document rather than the index the caller passed.
        if(notify)
            notifyItemChanged(getAllCloudIds().indexOf(excel.getId()));
    }

    /**
     * Toggles the checked state of the row at i.
     */
    public void actionChecked(int i) {
        setChecked(i, !isChecked(i));
    }

    public boolean isChecked(int i) {
        CloudDocument excel = getData(i);
        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return  checkedList.contains(excel.getId());
    }

    /**
     * Compares counts only; with no documents and nothing checked, 0 equals 0, so it returns true.
     */
    public boolean isCheckedAll() {
        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return checkedList.size() == getDataSize();
    }
    /**
     * Replaces the selection with every document id and redraws all rows.
     */
    public void checkedAll() {

        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }

        checkedList.clear();
        checkedList.addAll(getAllCloudIds());

        notifyDataSetChanged();

        if(maxContext.getActivity() instanceof CloudActivity) {
            maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("取消全选");
        }
    }

    /**
     * Empties the selection, redraws, and resets the nav-bar label to select-all.
     */
    public void clearChecked() {

        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }

        checkedList.clear();

        notifyDataSetChanged();

        if(maxContext.getActivity() instanceof CloudActivity) {
            maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("全选");
        }
    }

    public boolean allowDeleteFile() {
        return true;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Both entering and leaving edit mode drop the current selection before the listener is told.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        clearChecked();

        notifyDataSetChanged();

        if(onSetEditModeListener!=null) {
            onSetEditModeListener.onSetEditMode(editMode);
        }
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }

    /**
     * Only stored; rows pick it up on their next bind, so the list needs a redraw for it to show.
     */
    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    /**
     * Prompts for a new name, prefilled with the current one, and renames the document on the
     * server under a loading indicator.
     */
    public void rename(int position) {
        CloudDocument cloudSpreadWorkBookModel = getData(position);
        RenameDialog renameDialog = new RenameDialog(maxContext);
        renameDialog.setName(cloudSpreadWorkBookModel.getName());
        renameDialog.setOnResultListener(new RenameDialog.OnResultListener() {
            @Override
            public void onResult(String result_name) {
                CloudAdapter.this.maxContext.openLoading();
                CloudManager.create(CloudAdapter.this.maxContext).rename(cloudSpreadWorkBookModel.getId(), result_name, cloudSpreadWorkBookModel.getFileType(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        CloudAdapter.this.maxContext.closeLoading();
                        // On success the local history record, the in-memory document and the list
                        // are updated; then page 1 of the cloud list, 50 items, is reloaded and
                        // that result is ignored.
                        if (apiResult.isSuccess()) {
                            SmartWorkBookHistoryModel.rename(cloudSpreadWorkBookModel.getHistoryId(), result_name);
                            cloudSpreadWorkBookModel.setName(result_name);
                            notifyDataSetChanged();

                            CloudManager.create(CloudAdapter.this.maxContext).loadList(1, 50, true, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult apiResult) {

                                }
                            });

                        } else {
                            // On failure the name stays unchanged and the server message is shown.
                            CloudAdapter.this.maxContext.toast(apiResult.getMessage());
                        }
                    }
                });
            }
        });
        renameDialog.show();
    }

    /**
     * Confirms deletion of one document; the title is fixed at one selected item and the layout's
     * checkbox is hidden.
     */
    public void clearFile(CloudDocument cloudSpreadWorkBookModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(maxContext.getContext());

        ClickEvent clickEvent = maxContext.layoutInflateResId(R.layout.dialog_alert_checkbox);

        clickEvent.find(R.id.tv_title).text("已选1项");
        clickEvent.find(R.id.tv_message).text("删除后无法恢复，确认要删除选中的文档？");
        clickEvent.find(R.id.cb_main).visible(View.GONE);

        builder.setView(clickEvent.toView());
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearRemove(cloudSpreadWorkBookModel);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Batch form of clearFile: needs at least one checked document, shows the checked count in the
     * title, and calls clearRemoveCheckedList on confirm.
     */
    public void clearFiles() {

        if(getCheckedSize() == 0) {
            maxContext.toast("请选择一项内容");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(maxContext.getContext());

        ClickEvent clickEvent = maxContext.layoutInflateResId(R.layout.dialog_alert_checkbox);

        clickEvent.find(R.id.tv_title).text("已选" + getCheckedSize() + "项");
        clickEvent.find(R.id.tv_message).text("删除后无法恢复，确认要删除选中的文档？");

            clickEvent.find(R.id.cb_main).visible(View.GONE);

        builder.setView(clickEvent.toView());
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                clearRemoveCheckedList();

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
    public int getCheckedSize() {
        if(checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return checkedList.size();
    }

    /**
     * Returns the first document with that id, or null when none matches.
     */
    public CloudDocument getDataById(String cloudId) {
        for (CloudDocument cloudSpreadWorkBookModel: getDataSource()) {
            if(cloudSpreadWorkBookModel.getId().equals(cloudId)) {
                return cloudSpreadWorkBookModel;
            }
        }

        return null;
    }

    /**
     * Shares with no login or VIP check; the callback shows any error as a toast and then closes
     * the loading indicator.
     */
    public void shareFileRun(CloudDocument cloudDocument) {
        ExcelShareManager.create(maxContext).share(cloudDocument, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isError()) {
                    maxContext.toast(apiResult.getMessage());
                }

                maxContext.closeLoading();
            }
        });
    }

    /**
     * Goes ahead only when requireLogin returns true. Sharing is allowed when a cached config
     * exists and enables free sharing, or when the user is VIP; otherwise an alert offers the VIP
     * page.
     */
    public void shareFile(CloudDocument cloudDocument) {
        AuthManager authManager = AuthManager.create(maxContext);
        if(authManager.requireLogin()) {
            AppConfig appConfig = AppManager.create(maxContext).getCachedConfig();

            if((appConfig!=null&&appConfig.isFreeShare()) || authManager.getUser().isVip()) {
                shareFileRun(cloudDocument);
            }else{
                maxContext.alert("开通VIP才可以分享！", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        VipActivity.open();
                    }
                });
            }
        }
    }
    /**
     * Needs exactly one checked document; zero or two checked both lead to the toast.
     */
    public void shareFile() {
        if(getCheckedSize() != 1) {
            maxContext.toast("只能选择分享一项内容");
            return;
        }
        shareFile(getDataById(getCheckedList().get(0)));
    }

    /**
     * The document is removed from the list and the cache index before the server delete is sent.
     * A server error is shown as a toast, and clearUpdate runs either way.
     */
    public void clearRemove(CloudDocument cloudSpreadWorkBookModel) {
        if(cloudSpreadWorkBookModel == null) {
            maxContext.toast("内容不存在");
            return;
        }

        // A one-item id list lets the single delete use the same deleteFiles call as the batch
        // delete.
        List<String> ids = new ArrayList<>();
        ids.add(cloudSpreadWorkBookModel.getId());

        // drop the items locally first, then delete them on the server
        removeByIds(ids);
        for (String id: ids) {
            CloudCacheIndex.create(maxContext).remove(id);
        }

        if(ids.size() == 0) {
            clearUpdate();
        }else{
            // Loading stays open until the server answers, but the list has already shrunk by
            // then.
            maxContext.openLoading();
            CloudManager.create(maxContext).deleteFiles(ids, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();
                    if(apiResult.isError()) {
                        maxContext.toast(apiResult.getMessage());
                    }
                    clearUpdate();
                }
            });
        }
    }
    /**
     * Deletes every checked document. An empty or missing selection is rejected; otherwise each
     * document is removed from the data source and cache index, and all are deleted on the server
     * in one call.
     */
    public void clearRemoveCheckedList() {
        if(checkedList==null||checkedList.size() == 0) {
            maxContext.toast("至少要选择一项内容");
            return;
        }

        // ids is the same list object as checkedList, not a copy, and clearUpdate empties it after
        // the server answers.
        List<String> ids = getCheckedList();

        removeByIds(checkedList);
        for (String id: ids) {
            CloudCacheIndex.create(maxContext).remove(id);
        }

        if(ids.size() == 0) {
            clearUpdate();
        }else{
            maxContext.openLoading();
            CloudManager.create(maxContext).deleteFiles(ids, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();
                    if(apiResult.isError()) {
                        maxContext.toast(apiResult.getMessage());
                    }
                    clearUpdate();
                }
            });
        }
    }

    /**
     * Last step of each delete: clears the selection, redraws, and passes the remaining row count
     * to the listener.
     */
    void clearUpdate() {
        clearChecked();
        notifyDataSetChanged();
        if(onClearFinishListener!=null) {
            onClearFinishListener.onClearFinish(getDataSize());
        }
    }

    /**
     * Fresh list of ids in data-source order; setChecked uses an id's index here as its row
     * position.
     */
    public List<String> getAllCloudIds() {
        List<String> cloudIds = new ArrayList<>();
        for (CloudDocument cloudSpreadWorkBookModel: getDataSource()) {
            cloudIds.add(cloudSpreadWorkBookModel.getId());
        }

        return cloudIds;
    }
}
