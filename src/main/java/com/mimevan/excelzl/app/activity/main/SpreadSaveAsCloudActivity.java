/*
 * Saves the document held by SmartExcelManager's shared manager to cloud storage under a name the
 * user can edit. onInit fills the form from the document's file name and type, embeds a
 * CloudFragment, and copies each edit of the name field into the name string. Pressing save first
 * asks CloudManager whether that name and type already exist. If they do, a dialog offers renaming
 * or keeping both; otherwise create calls saveAsCloud straight away. A successful save finishes
 * this screen and fires ExcelSmartSaveAsCloudFinish with the new CloudFileInfo, which
 * SpreadSaveAsActivity listens for.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import model.CloudFileExistence;
import models.CloudFileInfo;
import app.api.AuthManager;
import app.api.CloudManager;
import dialog.ActionSheetDialog;
import max.main.MaxContext;
import callback.ResultCallback;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CloudFragment;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

public  class SpreadSaveAsCloudActivity extends PermissionBaseActivity {
    Element et_file_name;
    Element btn_save;
    Element tv_ext;
    String name;
    String type;
    SmartExcelManager smartExcelManager;
    CloudManager cloudSpreadManager;
    CloudFragment fragment;
    ActionSheetDialog actionSheetDialog;
    /**
     * Starts the screen only when requireLogin returns true; otherwise this method does nothing
     * further.
     */
    public static void open(MaxContext maxContext){
        if(AuthManager.create(maxContext).requireLogin()) {
            maxContext.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadSaveAsCloudActivity.class);
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as_cloud;
    }

    /**
     * Uploads under the current name and type; the loading indicator opened here is closed on both
     * the success and failure paths before anything else happens.
     */
    private void create(){
        maxContext.openLoading();
        smartExcelManager.saveAsCloud(name,type,new ResultCallback(){
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){
                    CloudFileInfo cloudFileInfo=result.getData(CloudFileInfo.class);
                    maxContext.closeLoading();
                    // finish runs before the event is fired, and that event makes
                    // SpreadSaveAsActivity close as well, so both save screens end up closed.
                    finish();
                    maxContext.fireEvent("ExcelSmartSaveAsCloudFinish",cloudFileInfo);
                    StatisticsManager.instance(maxContext).recordEvent("4010","云表格保存成功");
                }
                else {
                    maxContext.closeLoading();
                    maxContext.alert(result.getMessage());
                }
            }
        });
    }

    private void update(String name){
        maxContext.openLoading();
    }

    @Override
    protected void onInit() {
        showNavBar("保存到云表格",true);
        smartExcelManager=SmartExcelManager.getShareManager();
        cloudSpreadManager=CloudManager.create(maxContext);
        // Without a shared manager there is no document to save, so the screen closes and returns
        // before any field is read.
        if(smartExcelManager==null) {
            maxContext.toast("当前操作文档获取失败");
            finish();
            return ;
        }
        fragment=new CloudFragment(true);
       maxContext.replaceFragment(R.id.fl_main,fragment);
        name=smartExcelManager.getFileName();
        type=smartExcelManager.getFileType();
        et_file_name.text(name);
        // The extension is shown apart from the name, for example type xlsx displays as .xlsx,
        // while name and type stay separate values for checkExist and saveAsCloud.
        tv_ext.text("."+type);
        et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_file_name.toView(EditText.class).setSingleLine();
        et_file_name.toView(EditText.class).requestFocus();
        et_file_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence textDatas, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence textDatas, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name=SpreadSaveAsCloudActivity.this.et_file_name.text();
            }
        });


        btn_save.click((event)->{
            // This indicator is closed before the dialog and on failure; on the not-exists path it
            // stays open while create opens it again for the upload.
            maxContext.openLoading();
            cloudSpreadManager.checkExist(name, type, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        CloudFileExistence cloudFileExistence=result.getData(CloudFileExistence.class);
                        if(cloudFileExistence.exists()){
                            maxContext.closeLoading();
                            AlertDialog.Builder Cancel=new AlertDialog.Builder(maxContext.getContext());
                            // With cancelable off, back or an outside touch cannot dismiss the
                            // dialog, so the user must pick one of the two buttons.
                            Cancel.setCancelable(false);
                            Cancel.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                            // The positive button only refocuses the name field; nothing is saved
                            // until save is pressed again.
                            Cancel.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    et_file_name.toView(EditText.class).requestFocus();
                                }
                            });
                            // The negative button uploads under the same name and type; how both
                            // files are then kept is left to saveAsCloud.
                            Cancel.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    create();
                                }
                            });
                            Cancel.show();
                        }
                        else {
                            create();
                        }

                    }
                    else {
                        maxContext.alert("保存失败，请检查您的网络是否通畅！您可以先将文件另存为到本地，等网络恢复后记得保存到云表格中哦！");
                        maxContext.closeLoading();
                    }
                }
            });



        });
    }
}
