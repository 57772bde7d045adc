/*
 * Lets a logged-in user save the spreadsheet held by UndoManager to cloud storage under a chosen
 * name. onInit embeds a CloudFragment, fills the name field and extension label from the sheet
 * adapter, and keeps the typed name mirrored into the name field. Pressing save first asks
 * CloudManager whether name plus type already exists, then either prompts the user or goes
 * straight to create. create uploads through the sheet adapter and, on success, closes the screen
 * and fires a finish event carrying the new file info.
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
import app.sheet.edit.UndoManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CloudFragment;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import dialog.ActionSheetDialog;
import max.main.MaxContext;

import callback.ResultCallback;

public class SpreadV1SaveAsCloudActivity extends PermissionBaseActivity {
    Element et_file_name;

    Element tv_ext;

    Element btn_save;

    /**
     * Shared instance holding the open document; onInit treats null as fatal.
     */
    UndoManager spreadV1ProviderManager;

    /**
     * Set from the edit field by the text watcher; checkExist and create read this value, never
     * the field itself.
     */
    String name;

    String type;

    CloudManager cloudSpreadManager;

    CloudFragment fragment;

    ActionSheetDialog actionSheetDialog;

    /**
     * Opens the screen only when requireLogin returns true; otherwise nothing is started here.
     */
    public static void open(MaxContext maxContext) {
        if(AuthManager.create(maxContext).requireLogin())
            maxContext.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadV1SaveAsCloudActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("保存到云表格", true);

        spreadV1ProviderManager = UndoManager.getInstance();
        cloudSpreadManager = CloudManager.create(maxContext);

        // finish plus return stops setup before the adapter is used, so the fragment and the view
        // fields are never filled.
        if (spreadV1ProviderManager == null) {
            maxContext.toast("当前操作文档获取失败");
            finish();
            return;
        }

        fragment = new CloudFragment(true);
        maxContext.replaceFragment(R.id.forever, fragment);

        name = spreadV1ProviderManager.getSheetAdapter().getFileName();
        type = spreadV1ProviderManager.getSheetAdapter().getFileType();

        et_file_name.text(name);
        // Shows the extension separately with a leading dot, e.g. type xlsx displays as .xlsx, so
        // the edit field holds only the bare name.
        tv_ext.text("." + type);

        et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_file_name.toView(EditText.class).setSingleLine();
        et_file_name.toView(EditText.class).requestFocus();

        et_file_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps name current, because the save handler reads the text only through this
                // field.
                name = et_file_name.text();
            }
        });

        btn_save.click(event -> {
            maxContext.openLoading();
            cloudSpreadManager.checkExist(name, type, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        // Loading is closed here because the dialog waits on the user. In the
                        // other branch it stays open, and create calls openLoading again.
                        if(result.getData(CloudFileExistence.class).isExist()) {
                            maxContext.closeLoading();

                            AlertDialog.Builder exist = new AlertDialog.Builder(maxContext.getContext());
                            exist.setCancelable(false);
                            exist.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                            // Positive button only refocuses the name field; the dialog closes and
                            // nothing is saved until save is pressed again.
                            exist.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    et_file_name.toView(EditText.class).requestFocus();
                                }
                            });
                            // Negative button goes ahead with create, using the current unchanged
                            // name.
                            exist.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    create();
                                }
                            });
                            exist.show();
                        } else {
                            create();
                        }
                    } else {
                        // Every failed existence check ends here with the same network alert,
                        // whatever the actual cause.
                        maxContext.alert("保存失败，请检查您的网络是否通畅！您可以先将文件另存为到本地，等网络恢复后记得保存到云表格中哦！");
                        maxContext.closeLoading();
                    }
                }
            });
        });
    }

    /**
     * Uploads the document as name and type through the sheet adapter; the trailing Runnable has
     * an empty body.
     */
    private void create() {
        maxContext.openLoading();
        spreadV1ProviderManager.getSheetAdapter().saveAsCloud(name, type, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    CloudFileInfo fileInfo = result.getData(CloudFileInfo.class);
                    maxContext.closeLoading();
                    // finish runs before fireEvent, so listeners get the CloudFileInfo after this
                    // screen has been asked to close.
                    finish();
                    maxContext.fireEvent("ExcelSmartSaveAsCloudFinish", fileInfo);
                    StatisticsManager.instance(maxContext).recordEvent("4010","云表格保存成功");
                } else {
                    maxContext.closeLoading();
                    maxContext.alert(result.getMessage());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void update(String id) {
        maxContext.openLoading();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as_mobile;
    }
}
