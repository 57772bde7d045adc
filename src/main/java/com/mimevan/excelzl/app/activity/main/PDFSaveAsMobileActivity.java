/*
 * Lets the user copy a PDF into a chosen folder on the device, under a chosen name; the source
 * path and default name arrive as intent extras through open. onInit fills the form with the SD
 * card directory, the passed name and the fixed type pdf. It keeps the fields path and filename in
 * step with the folder picker result and the name edit box. Saving first asks for storage
 * permission and builds folder/name.pdf. If that file exists, a dialog offers to overwrite it, to
 * rename, or to keep both under the first free name(n). copy closes the screen once the copy
 * succeeds.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.io.File;

import dialog.ActionSheetDialog;
import max.main.android.activity.ActivityResultHost;
import callback.ResultCallback;
import files.FileCopier;

public class PDFSaveAsMobileActivity extends PermissionBaseActivity {

    Element tv_save_path;
    Element rl_action_file_type;
    Element rl_action_save_path;
    Element rl_action_file_name;
    Element tv_save_file_type;
    Element et_file_name;
    Element btn_save;

    /**
     * Starts this screen from the current activity held by PermissionBaseActivity.curr_max; path
     * is the file to copy from, and name is the suggested file name without an extension.
     */
    public static void open(String path, String name) {
        Intent intent = new Intent(PermissionBaseActivity.curr_max.getActivity(), PDFSaveAsMobileActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        PermissionBaseActivity.curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    /**
     * Ties the folder picker's result back to the listener registered at the end of onInit.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY = 298;
    ActionSheetDialog actionSheetDialog;
    String path;
    String filename;
    String filetype;

    /**
     * Copies path1 to path2 through FileCopier and finishes only when it reports success, so a
     * failed copy leaves the form open for another try.
     */
    void copy(String path1, String path2) {
        if(FileCopier.copy(path1,path2)) {
            max.toast("保存成功，请到文件中查看");
            finish();
        }else {
            max.toast("保存失败");
        }
    }

    @Override
    protected void onInit() {
        showNavBar("保存到手机", true);

        // Default target folder, and also the picker's start path until the user picks another
        // folder.
        path = max.dirSDCard();

        filename = getIntent().getStringExtra("name");
        filetype = "pdf";

        // The type label is fixed; filetype stays pdf and is lowercased whenever a file name is
        // built.
        tv_save_file_type.text("pdf");
        tv_save_path.text(path);
        et_file_name.text(filename);
        ((EditText)et_file_name.toView(EditText.class)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        ((EditText)et_file_name.toView(EditText.class)).setSingleLine();
        ((EditText)et_file_name.toView(EditText.class)).requestFocus();

        // Captured as effectively final for the save callbacks below; every copy uses it as the
        // source.
        String from_path = getIntent().getStringExtra("path");

        btn_save.click((event -> {
            gainStoragePermissions("为了读取手机本地目录，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        // For example, folder /sdcard and name report give /sdcard/report.pdf.
                        // filename holds the latest edit box text through the watcher below, and
                        // path holds the last picked folder.
                        String target_path = path + "/" + filename + "." + filetype.toLowerCase();

                        File file = new File(target_path);
                        // An existing file is not replaced without asking. The dialog cannot be
                        // cancelled, and the return skips the direct copy below, so the button
                        // chosen decides what happens.
                        if(file.exists()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PDFSaveAsMobileActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                            builder.setNeutralButton("覆盖", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copy(from_path, target_path);
                                }
                            });
                            builder.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // look for the first free name of the form name(n)
                                    int n = 1;
                                    // Tries name(1), name(2) and so on. With report.pdf and
                                    // report(1).pdf present, it copies to report(2).pdf; the loop
                                    // ends only at the first name that does not exist.
                                    while(true) {
                                        String name = filename + "(" + n + ")";

                                        String full_name = path + "/" + name + "." + filetype.toLowerCase();
                                        File file = new File(full_name);
                                        if(!file.exists()) {
                                            // filename now holds the suffixed name; the edit box
                                            // text is not changed.
                                            filename = filename + "(" + n + ")";
                                            copy(from_path, full_name);
                                            break;
                                        }
                                        n ++;
                                    }
                                }
                            });
                            builder.show();
                            return;
                        }
                        copy(from_path, target_path);
                    }
                }
            });
        }));
        // After permission, opens LFilePicker with its start path at the current folder. The
        // picked path comes back through the result listener, matched by
        // REQUESTCODE_FROM_ACTIVITY.
        rl_action_save_path.click(event -> {
            gainStoragePermissions("为了将PDF文件保存到手机本地，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        LFilePicker lFilePicker = new LFilePicker()
                                .withChooseMode(false)
                                .withTitle("选择存储路径")
                                .withStartPath(path)
                                .withActivity(PDFSaveAsMobileActivity.this)
                                .withRequestCode(REQUESTCODE_FROM_ACTIVITY);
                        lFilePicker.start();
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
                // Copies the edit box text into filename on every change, so the save handler
                // reads the current name. Empty text is not rejected and gives a target of
                // folder/.pdf.
                filename = et_file_name.text();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setActivityResult(new ActivityResultHost.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Other request codes and a null intent are ignored, and a blank returned path
                // keeps the previous folder.
                if (requestCode == REQUESTCODE_FROM_ACTIVITY) {
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (max.util().str().isNotBlank(path)) {
                            // Qualified with the activity instance because the local variable path
                            // shadows the field.
                            PDFSaveAsMobileActivity.this.path = path;

                            tv_save_path.text(PDFSaveAsMobileActivity.this.path);
                        }
                    }
                }
            }
        });
    }

    /**
     * Layout whose views the MBinder binds into the Element fields above.
     */
    @Override
    protected int onLayout() {
        return R.layout.activity_pdf_save_as_mobile;
    }
}
