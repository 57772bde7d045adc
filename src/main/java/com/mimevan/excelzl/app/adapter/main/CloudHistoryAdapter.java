/*
 * A recycler adapter that lists history items for cloud and local workbooks. Each row has an
 * action sheet with open, select, rename, share, repair and clear. Two fields hold the shared
 * state: isEditMode swaps each row's action icon for a checkbox, and checkedList holds the
 * selected items and is created lazily by most accessors. Clearing removes history records by
 * path, can delete local files and request cloud deletions, and then clearUpdate reloads the whole
 * list from CloudCacheIndex and reports the new size. When the host is CloudHistoryActivity, its
 * nav bar right text is switched between the select-all and deselect-all labels to match the
 * selection.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CloudHistoryActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.dialog.main.RenameDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.ActionSheetDialog;
import app.api.AuthManager;
import app.api.CloudManager;
import callback.ResultCallback;
import app.model.AppConfig;
import dialog.DialogHelper;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import history.HistoryItem;
import app.media.TimeFormatter;
import files.CloudCacheIndex;
import files.ExcelShareManager;
import files.FileCopier;

public class CloudHistoryAdapter extends RecyclerAdapter<CloudHistoryAdapter.CloudHistoryViewHolder, HistoryItem> {

    /**
     * Called from clearUpdate with the item count after the list has been reloaded.
     */
    OnClearFinishListener onClearFinishListener;
    OnSetEditModeListener onSetEditModeListener;
    /**
     * Only setEditMode changes this, and that call also empties the selection.
     */
    boolean isEditMode = false;
    /**
     * Stays null until the first accessor creates it. Membership uses contains and remove, so it
     * depends on HistoryItem equality.
     */
    List<HistoryItem> checkedList;

    /**
     * The item listeners are created before the sheet is built, so they dismiss it through this
     * field. Each tap on the action icon replaces it.
     */
    ActionSheetDialog actionSheetDialog;


    public CloudHistoryAdapter(MaxContext maxContext) {
        super(maxContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_cloud_history;
    }

    @Override
    public void onBind(CloudHistoryViewHolder holder, int position, HistoryItem model) {
        // Rows are recycled, so visibility is set in both branches on every bind.
        if(isEditMode()){
            holder.cb_main.visible(View.VISIBLE);
            holder.iv_action.visible(View.GONE);

            // Sets the check state explicitly to true or false. Otherwise a recycled row could
            // keep the checkmark of the item it showed before.
            if(checkedList != null && checkedList.contains(model))
                holder.cb_main.toView(CheckBox.class).setChecked(true);
            else
                holder.cb_main.toView(CheckBox.class).setChecked(false);

        }else{
            holder.cb_main.visible(View.GONE);
            holder.iv_action.visible(View.VISIBLE);
        }

        // Only the last row gets the bottom margin. With 5 items, position 4 gives 4 + 1 == 5;
        // every other row is reset to 0.
        if(position + 1 == getDataSize()){
            holder.rl_main_box.marginBottom(maxContext.dimenResId(R.dimen.common_space));
        }else{
            holder.rl_main_box.marginBottom(0);
        }

        // The listener is registered again on each bind so it captures the current model. When it
        // runs, the click has already toggled the box, so isChecked() holds the new state and that
        // state is copied into checkedList.
        holder.cb_main.toView(CheckBox.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(model, holder.cb_main.toView(CheckBox.class).isChecked());
            }
        });

        // The suffix is lowercased for display. For example, name "report" and suffix "XLSX" give
        // "report.xlsx".
        holder.tv_name.text(model.getName() + "." + model.getSuffix().toLowerCase());
        // Joins the formatted modification time and the formatted file size with four spaces.
        holder.tv_time.text(TimeFormatter.formatUnixTime(model.getModifiedTime()) + "    " + FileCopier.formatFileSize(model.getFileSize()));

        // Cloud items show a fixed label instead of a path. Local items show their file path.
        if(model.isCloud()){
            holder.iv_icon.image(R.mipmap.icon_file_type_excel);
            holder.tv_path.text("来自云表格");
        }else{
            holder.iv_icon.image(R.mipmap.icon_file_location_type_mobile);
            holder.tv_path.text(model.getPath());
        }

        // Entering edit mode clears the selection, so the item is checked afterwards; the reverse
        // order would lose the check. Returning true consumes the long press.
        holder.iv_action.longClick((element)->{
            setEditMode(true);
            setChecked(model, true);
            return true;
        });

        holder.iv_action.click((element)->{
            // A new sheet is built on every tap, so the optional items below reflect the item's
            // state at that moment.
            ActionSheetDialog.Builder builder = ActionSheetDialog.create(maxContext);
            builder.setColor(Color.RED);
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });
            builder.addItem("打开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(model);
                    actionSheetDialog.dismiss();
                }
            });

            // setEditMode runs first because it clears checkedList; only then is this row checked.
            builder.addItem("选择", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                    setChecked(getData(position), true);
                    actionSheetDialog.dismiss();
                }
            });
            
            // Rename is offered only for cloud items, the same rule that rename() checks.
            if(model.isCloud()){
                builder.addItem("重命名", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rename(model);
                        actionSheetDialog.dismiss();
                    }
                });
            }

            builder.addItem("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFile(model);
                    actionSheetDialog.dismiss();
                }
            });

            // The repair item appears only for local items whose ".bak" file exists at the time
            // the sheet is built.
            if(!model.isCloud()) {
                // a backup copy next to the file allows restoring a damaged workbook
                final String path_bak = model.getPath() + ".bak";
                File file = new File(path_bak);
                if(file.exists()){
                    builder.addItem("文件修复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            maxContext.confirm("如果文件正常，请不要修复，强制修复可能会导致数据丢失；如果文件已经损坏，可以尝试修复，是否继续？", new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick() {
                                        // Copies the backup over the original path and reports the
                                        // copy result in an alert.
                                        if(FileCopier.copy(path_bak, model.getPath())){
                                            maxContext.alert("修复成功，请再次打开试试！");
                                        }else{
                                            maxContext.alert("非常抱歉，文件没有修复成功！");
                                        }
                                }
                            }, new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick() {
                                }
                            });
                            // The sheet closes straight away while the confirm dialog stays on
                            // screen.
                            actionSheetDialog.dismiss();
                        }
                    });
                }
            }

            builder.addItem("清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFile(model);
                    actionSheetDialog.dismiss();
                }
            });

            // Assigned to the field before show, so every item listener added above can dismiss
            // it.
            actionSheetDialog = builder.build();
            actionSheetDialog.show();
        });
    }

    public void actionChecked(HistoryItem model){
        setChecked(model, !isChecked(model));
    }

    /**
     * Returns true here. Both clear dialogs read it twice: once to show the delete checkbox and
     * again when the user confirms.
     */
    public boolean allowDeleteFile(){
        return true;
    }

    /**
     * Copies every data-source entry into the selection, so isCheckedAll becomes true, then
     * rebinds all rows.
     */
    public void checkedAll(){
        if(checkedList == null)
            checkedList = new ArrayList<>();
        checkedList.clear();
        checkedList.addAll(getDataSource());
        notifyDataSetChanged();
        if(maxContext.getActivity() instanceof CloudHistoryActivity)
            ((CloudHistoryActivity)maxContext.getActivity()).getNavBar().setRightText("取消全选");
    }

    /**
     * Empties the selection and rebinds the rows. clearUpdate and setEditMode both call it.
     */
    public void clearChecked(){
        if(checkedList == null)
            checkedList = new ArrayList<>();
        checkedList.clear();
        notifyDataSetChanged();
        if(maxContext.getActivity() instanceof CloudHistoryActivity)
            ((CloudHistoryActivity)maxContext.getActivity()).getNavBar().setRightText("全选");
    }

    /**
     * Clears one item without touching checkedList. The title is fixed to one selected item.
     */
    public void clearFile(HistoryItem model){
        AlertDialog.Builder dialog = new AlertDialog.Builder(maxContext.getContext());
        ClickEvent element = maxContext.layoutInflateResId(R.layout.dialog_alert_checkbox);
        element.find(R.id.tv_title).text("已选1项");
        element.find(R.id.tv_message).text("确认清除选中的文档记录？");
        element.find(R.id.cb_main).toView(CheckBox.class).setText("同时删除文档");
        boolean allowDeleteFile = allowDeleteFile();
        element.find(R.id.cb_main).visible(allowDeleteFile ? View.VISIBLE : View.GONE);
        dialog.setView(element.toView());
        dialog.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Files are deleted only when deletion is allowed and the box is ticked. If the
                // checkbox is hidden, the result is always false.
                boolean deleteFile = allowDeleteFile() ? element.find(R.id.cb_main).toView(CheckBox.class).isChecked() : false;
                clearRemove(model, deleteFile);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The bulk version of clearFile. It checks the count first and puts the current count in the
     * title, for example 3 selected gives a title with 3.
     */
    public void clearFiles(){
        if(getCheckedSize() == 0){
            maxContext.toast("请选择一项内容");
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(maxContext.getContext());
        ClickEvent element = maxContext.layoutInflateResId(R.layout.dialog_alert_checkbox);
        element.find(R.id.tv_title).text("已选" + getCheckedSize() + "项");
        element.find(R.id.tv_message).text("确认清除选中的文档记录？");
        element.find(R.id.cb_main).toView(CheckBox.class).setText("同时删除文档");
        boolean allowDeleteFile = allowDeleteFile();
        element.find(R.id.cb_main).visible(allowDeleteFile ? View.VISIBLE : View.GONE);

        dialog.setView(element.toView());
        dialog.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean deleteFile = allowDeleteFile() ? element.find(R.id.cb_main).toView(CheckBox.class).isChecked() : false;
                clearRemoveCheckedList(deleteFile);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes the history record by path, then handles any deletion. The list is refreshed after
     * the server responds, or at once when no request is made.
     */
    public void clearRemove(HistoryItem model, boolean deleteFile){
        List<String> cloudIds = new ArrayList<>();
        String path = model.getPath();

        SmartWorkBookHistoryModel.remove(path);

        if(deleteFile) {
            // Local files are deleted directly. Cloud items have no local file to delete here.
            if(! model.isCloud())
                new File(path).delete();
        }

        if(model.isCloud())
            cloudIds.add(model.getCloudId());

        // cloudIds holds at most one id in this method. clearUpdate runs in the callback whatever
        // apiResult reports.
        if(deleteFile && cloudIds.size() != 0){
            maxContext.openLoading();
            CloudManager.create(maxContext).deleteFiles(cloudIds, new ResultCallback(){
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();
                    clearUpdate();
                }
            });
        }else{
            clearUpdate();
        }

    }

    /**
     * Works on the current selection. History records are always removed, and deleteFile only
     * decides whether local files and cloud copies are deleted as well.
     */
    public void clearRemoveCheckedList(boolean deleteFile){
        if(checkedList == null || checkedList.size() == 0){
            maxContext.toast("至少要选择一项内容");
            return;
        }

        // Ids are collected before the loop, while checkedList still holds the selection;
        // clearUpdate empties it later.
        List<String> cloudIds = getCheckedCloudIds();

        List<HistoryItem> list = getCheckedList();

        for(HistoryItem model : list) {
            String path = model.getPath();

            SmartWorkBookHistoryModel.remove(path);

            if (deleteFile) {
                if(! model.isCloud())
                    new File(path).delete();
            }
        }

        // The server request is made only when deletion was asked for and at least one selected
        // item is cloud. In every other case the refresh happens immediately.
        if(deleteFile && cloudIds != null && cloudIds.size() != 0) {
            maxContext.openLoading();
            CloudManager.create(maxContext).deleteFiles(cloudIds, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();
                    clearUpdate();
                }
            });
        }else{
            clearUpdate();
        }

    }

    /**
     * Clears the selection first, which also resets the nav bar label. It then replaces the data
     * with a fresh list from CloudCacheIndex instead of removing rows one by one. For example,
     * with 5 items and 2 of them gone from the index, the listener receives 3.
     */
    void clearUpdate(){
        clearChecked();

        setDataSource(CloudCacheIndex.getInstance(maxContext).getList());
        notifyDataSetChanged();
        if(onClearFinishListener != null)
            onClearFinishListener.onClearFinish(getDataSize());
    }

    /**
     * Skips local items. A selection of [cloud A, local B, cloud C] gives the ids of A and C.
     */
    public List<String> getCheckedCloudIds(){
        List<String> cloudIds = new ArrayList<>();

        for(HistoryItem model : checkedList){
            if(model.isCloud()) {
                cloudIds.add(model.getCloudId());
            }
        }

        return cloudIds;
    }

    public List<HistoryItem> getCheckedList() {
        // Returns the field itself, so callers share the live selection list.
        return checkedList;
    }

    public int getCheckedSize(){
        if(checkedList == null)
            checkedList = new ArrayList<>();
        return checkedList.size();
    }

    /**
     * Creates the list lazily, like getCheckedSize, so these queries never see a null list.
     */
    public boolean isChecked(HistoryItem model){
        if(checkedList == null)
            checkedList = new ArrayList<>();
        return checkedList.contains(model);
    }

    public boolean isCheckedAll() {
        if(checkedList == null)
            checkedList = new ArrayList<>();
        // Compares counts only. 3 selected out of 3 gives true, and an empty list with an empty
        // selection also gives true (0 == 0).
        return checkedList.size() == getDataSize();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void open(HistoryItem model){
        // Records a statistics event before choosing how to open the item.
        StatisticsManager.instance(maxContext).recordEvent("4006", "打开历史表格");
        
        // Cloud items open by cloud id, local items by file path.
        if(model.isCloud()) {
            String cloudId = model.getCloudId();
            SpreadEditActivity.openCloudId(maxContext, cloudId);
        }else{
            SpreadEditActivity.open(maxContext, model.getPath());
        }
    }

    public void rename(HistoryItem model){
        // Local items are rejected with a toast before any dialog appears.
        if(!model.isCloud()){
            maxContext.toast("抱歉，没有权限更改本地文件");
            return;
        }

        RenameDialog renameDialog = new RenameDialog(maxContext);
        renameDialog.setName(model.getName());
        renameDialog.setOnResultListener(new RenameDialog.OnResultListener(){
            @Override
            public void onResult(String result_name) {
                if(model.isCloud()){
                    maxContext.openLoading();
                    CloudManager.create(maxContext).rename(model.getCloudId(), result_name, model.getSuffix(), new ResultCallback(){
                        @Override
                        public void onResult(ApiResult apiResult) {
                            maxContext.closeLoading();
                            // On success, the local history record is renamed by path and the
                            // in-memory model is updated, then the rows are rebound. On failure,
                            // the server message is shown as a toast.
                            if(apiResult.isSuccess()){
                                SmartWorkBookHistoryModel.rename(model.getPath(), result_name);
                                model.setName(result_name);

                                notifyDataSetChanged();

                                // Reloads the first page of 50 cloud entries. The callback ignores
                                // the result.
                                CloudManager.create(maxContext).loadList(1, 50, true, new ResultCallback(){
                                    @Override
                                    public void onResult(ApiResult apiResult) {
                                    }
                                });

                            }else{
                                maxContext.toast(apiResult.getMessage());
                            }
                        }
                    });
                }
            }
        });
        renameDialog.show();
    }

    public void setChecked(HistoryItem model, boolean isChecked){
        // The short form always refreshes the affected row.
        setChecked(model, isChecked, true);
    }

    /**
     * Adding skips duplicates and removing ignores items that are absent, so repeated calls leave
     * the list unchanged.
     */
    public void setChecked(HistoryItem model, boolean isChecked, boolean isNotify){
        if(checkedList == null)
            checkedList = new ArrayList<>();

        if(isChecked)
        {
            if(!checkedList.contains(model)) {
                checkedList.add(model);
            }
        }else{
            if(checkedList.contains(model)){
                checkedList.remove(model);
            }
        }

        // The nav bar label is recomputed after every change, so it switches as soon as the last
        // unchecked row is checked.
        if(isCheckedAll()) {
            if(maxContext.getActivity() instanceof CloudHistoryActivity)
                ((CloudHistoryActivity)maxContext.getActivity()).getNavBar().setRightText("取消全选");
        }else{
            if(maxContext.getActivity() instanceof CloudHistoryActivity)
                ((CloudHistoryActivity)maxContext.getActivity()).getNavBar().setRightText("全选");
        }

        // Rebinds only the row whose index in the data source matches the model.
        if(isNotify)
            notifyItemChanged(getDataSource().indexOf(model));
    }

    /**
     * Any mode change empties the selection and rebinds every row so checkboxes and action icons
     * swap, then notifies the listener.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        clearChecked();
        notifyDataSetChanged();

        if(onSetEditModeListener != null)
            onSetEditModeListener.onSetEditMode(isEditMode);
    }

    public void setOnClearFinishListener(OnClearFinishListener onClearFinishListener) {
        this.onClearFinishListener = onClearFinishListener;
    }

    public void setOnSetEditModeListener(OnSetEditModeListener onSetEditModeListener) {
        this.onSetEditModeListener = onSetEditModeListener;
    }

    public void shareFile(){
        // The multi-select share path needs exactly one item; zero and two or more both show the
        // same toast.
        if(getCheckedSize() != 1){
            maxContext.toast("只能选择分享一项内容");
            return;
        }

        HistoryItem model = getCheckedList().get(0);

        shareFile(model);
    }

    public void shareFile(HistoryItem model){
        AuthManager authManager = AuthManager.create(maxContext);

        // Stops here when requireLogin returns false.
        if(!authManager.requireLogin())
            return;

        AppConfig config = AppManager.getInstance(maxContext).getCachedConfig();

        // sharing is open to everyone when enabled in the config, otherwise only to VIP users
        if(config == null || !config.isShareEnabled()){
            // A missing cached config counts as sharing disabled, so non-VIP users get the alert
            // whose button opens VipActivity.
            if(!authManager.getUser().isVip()){
                maxContext.alert("开通VIP才可以分享！", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        VipActivity.open();
                    }
                });
                return;
            }
        }

        shareFileRun(model);
    }

    public void shareFileRun(HistoryItem model){
        // Cloud items show a loading overlay that the callback closes. Local items are shared by
        // path, name and lowercased suffix, with no loading overlay.
        if(model.isCloud()){
            maxContext.openLoading();
            ExcelShareManager.getInstance(maxContext).shareCloudFile(model, new ResultCallback(){
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();
                }
            });
        }else {
            ExcelShareManager.getInstance(maxContext).shareLocalFile(model.getPath(), model.getName(), model.getSuffix().toLowerCase(), "文件分享", model.getName());
        }
    }

    /**
     * MBinder fills these fields by resource id. getClickView gives rl_main as the holder's click
     * view.
     */
    public static class CloudHistoryViewHolder extends RecyclerAdapter.ViewHolder {

        Element iv_icon;

        Element tv_name;

        Element tv_path;

        Element tv_time;

        Element iv_action;

        Element cb_main;

        Element rl_main;

        Element rl_main_box;

        public CloudHistoryViewHolder(ClickEvent view) {
            super(view);
        }

        @Override
        protected View getClickView() {
            return rl_main.toView();
        }
    }

    /**
     * Receives the item count after clearUpdate reloads the list.
     */
    public interface OnClearFinishListener{
        public void onClearFinish(int dataSize);
    }

    /**
     * Receives the new mode after setEditMode has cleared the selection and rebound the rows.
     */
    public interface OnSetEditModeListener{
        public void onSetEditMode(boolean isEditMode);
    }
}
