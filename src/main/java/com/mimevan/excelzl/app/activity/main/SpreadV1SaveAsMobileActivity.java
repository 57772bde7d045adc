/*
 * Saves the open spreadsheet to a file on device storage. onInit reads the file name and type from
 * the sheet adapter held by UndoManager, defaults the folder to the SD card directory and shows
 * all three values. The name field keeps filename current, and a folder picker can replace path
 * through the activity-result listener. Pressing save requests storage permission and builds
 * path/filename.type, then saves directly or, if that file exists, offers overwrite, rename or
 * keep-both. save hands the path to the sheet adapter and closes the screen on success.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.sheet.edit.UndoManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import max.main.android.activity.ActivityResultHost;

import callback.ResultCallback;

import java.io.File;

public class SpreadV1SaveAsMobileActivity extends PermissionBaseActivity {
    Element tv_save_path;

    Element rl_action_file_type;

    Element rl_action_save_path;

    Element rl_action_file_name;

    Element tv_save_file_type;

    Element et_file_name;

    Element btn_save;

    String path;

    String filename;

    String filetype;

    /**
     * Starts true and is only ever set to true below, so the prompt in the save handler appears
     * whenever the target file exists.
     */
    boolean isNewFile = true;

    /**
     * Matched in onActivityResult to recognise the folder picker's reply.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY=298;

    UndoManager providerManager;

    /**
     * Records statistics event 4007, then starts this screen from the current
     * PermissionBaseActivity obtained through the static curr_max context.
     */
    public static void open() {
        StatisticsManager.instance(curr_max).recordEvent("4007","保存本地表格");
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadV1SaveAsMobileActivity.class);
    }

    @Override
    protected void onInit() {
        providerManager = UndoManager.getInstance();
        // Without an open document the screen closes before any view is filled.
        if (providerManager == null) {
            maxContext.toast("当前操作文档获取失败");
            finish();
            return;
        }

        showNavBar("保存到手机", true);

        if(providerManager.getSheetAdapter().isCreateExcel()) {
            isNewFile = true;
        }

        // Initial folder; a picker result can replace it later.
        path = maxContext.dirSDCard();
        filename = providerManager.getSheetAdapter().getFileName();
        filetype = providerManager.getSheetAdapter().getFileType();


        tv_save_file_type.text(filetype);
        tv_save_path.text(path);
        et_file_name.text(filename);

        et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_file_name.toView(EditText.class).setSingleLine();
        et_file_name.toView(EditText.class).requestFocus();

        btn_save.click( event -> {
            gainStoragePermissions("为了保存手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        // Only the path uses the lowercased type, e.g. filename report and type
                        // XLSX give path/report.xlsx, while the label still shows XLSX.
                        final String file_full_name = path + "/" + filename + "." + filetype.toLowerCase();
                        File file = new File(file_full_name);
                        if (file.exists()) {
                            if (isNewFile) {
                                AlertDialog.Builder exist = new AlertDialog.Builder(SpreadV1SaveAsMobileActivity.this);
                                exist.setCancelable(false);
                                exist.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                                // Neutral button overwrites the existing file at the same path.
                                exist.setNeutralButton("覆盖", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        save(file_full_name);
                                    }
                                });
                                // Empty handler: the dialog closes, and the user can edit the name
                                // and press save again.
                                exist.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                exist.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Finds the first free numbered name. With report.xlsx and
                                        // report(1).xlsx present, i=1 is taken and i=2 gives the
                                        // free report(2).xlsx. By then i is 3, so i-1 appends (2)
                                        // to filename.
                                        int i = 1;
                                        String temp_file_save_path;
                                        while (true) {
                                            String temp_file_name = filename + "(" + (i++) + ")";
                                            temp_file_save_path = path + "/" + temp_file_name + "." + filetype.toLowerCase();
                                            File file = new File(temp_file_save_path);
                                            if (!file.exists()) {
                                                filename += "(" + (i - 1) + ")";
                                                break;
                                            }
                                        }
                                        // filename now carries the suffix, so a later keep-both
                                        // starts numbering from it, e.g. report(2)(1).
                                        save(temp_file_save_path);
                                    }
                                });
                                exist.show();
                            }
                        }
                        else {
                            // No existing file at the target, so it saves without prompting.
                            save(file_full_name);
                        }
                    }
                }
            });
        });

        rl_action_save_path.click(event -> {
            gainStoragePermissions("为了保存手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                   // A denied permission leaves path unchanged, and nothing is shown here.
                   if(result.isSuccess()) {
                       // The chain receives this activity and REQUESTCODE_FROM_ACTIVITY. The
                       // chosen folder comes back through the listener set below as the path
                       // extra.
                       new com.leon.lfilepickerlibrary.a_2()
                               .e(false)
                               .k("选择存储路径")
                               .j(path)
                               .d(SpreadV1SaveAsMobileActivity.this)
                               .i(REQUESTCODE_FROM_ACTIVITY)
                               .c();
                   }
                }
            });
        });

        et_file_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every change, so filename always holds the field's latest text when
                // save reads it.
                filename = et_file_name.text();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setActivityResult(new ActivityResultHost.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Other request codes and a null Intent are ignored.
                if(requestCode == REQUESTCODE_FROM_ACTIVITY && data != null) {
                     String check_path = data.getStringExtra("path");
                     // A blank or missing path extra leaves the current folder and its label
                     // unchanged.
                     if(maxContext.util().str().isNotBlank(check_path)) {
                         path = check_path;
                         tv_save_path.text(path);
                     }
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_search_in_mobile;
    }

    /**
     * Loading is closed before the result is checked, so it closes on both branches. On failure
     * the message is toasted and the screen stays open for another try, and the Runnable argument
     * is empty.
     */
    void save(String filePath) {
        maxContext.openLoading();
        providerManager.getSheetAdapter().saveAsFile(filePath, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                maxContext.closeLoading();
                if(result.isSuccess()) {
                    // Unlike the cloud finish event, this event carries no payload.
                    maxContext.fireEvent("ExcelSmartSaveAsMobileFinish");
                    finish();
                } else {
                    maxContext.toast(result.getMessage());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
