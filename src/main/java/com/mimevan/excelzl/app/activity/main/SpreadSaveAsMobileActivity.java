/*
 * Screen that saves the currently open spreadsheet to a chosen folder on the device. onInit takes
 * the shared SmartExcelManager, shows its file name and type, and starts in the SD card directory.
 * The user can pick another folder through a file picker, whose result comes back through the
 * activity-result listener, and can edit the name. Each save first asks for storage permission and
 * checks whether the target exists. It then calls save, which hands the full path to the manager
 * and closes the screen when the save succeeds.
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
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;
import max.main.android.activity.ActivityResultHost;
import callback.ResultCallback;

import java.io.File;

public class SpreadSaveAsMobileActivity extends PermissionBaseActivity {

    /**
     * Marks the picker's result so the activity-result listener can tell it apart from other
     * results.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY = 298;

    /**
     * These fields are filled by the generated binder and must be bound before onInit reads them.
     */
    Element tv_save_path, rl_action_file_type, rl_action_save_path, rl_action_file_name, tv_save_file_type, et_file_name, btn_save;

    /**
     * Records a statistics event, then starts this screen from the current PermissionBaseActivity
     * held in curr_max.
     */
    public static void open() {
        StatisticsManager.instance(PermissionBaseActivity.curr_max).recordEvent("4007","保存本地表格");
        PermissionBaseActivity.curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadSaveAsMobileActivity.class);
    }

    SmartExcelManager smartExcelManager;

    /**
     * path, filename and the lower-cased filetype make up the target path "path/filename.type".
     */
    String path;
    String filename;
    String filetype;
    boolean isNewFile = true;

    @Override
    protected void onInit() {
        this.smartExcelManager = SmartExcelManager.getShareManager();

        // Without a manager there is nothing to save, so the screen closes, and the return keeps
        // the code below from calling methods on null.
        if(smartExcelManager == null) {
            maxContext.toast("当前操作文档获取失败");
            finish();
            return;
        }

        showNavBar("保存到手机", true);

        if(smartExcelManager.isCreateExcel()) {
            this.isNewFile = true;
        }
        this.path = maxContext.dirSDCard();
        filename = smartExcelManager.getFileName();
        filetype = smartExcelManager.getFileType();

        tv_save_file_type.text(filetype);
        tv_save_path.text(path);
        et_file_name.text(filename);
        // Makes the name field a single line with a Done action and gives it focus so the name can
        // be typed straight away.
        et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_file_name.toView(EditText.class).setSingleLine();
        et_file_name.toView(EditText.class).requestFocus();


        btn_save.click(element -> {

                // Permission is requested on every click, and the save logic runs only when the
                // result reports success.
                gainStoragePermissions("为了保存手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult data) {
                        if(data.isSuccess()) {

                            // Example: path "/sdcard", filename "Book1" and filetype "XLSX" give
                            // "/sdcard/Book1.xlsx". An empty name gives "/sdcard/.xlsx".
                            final String file_full_name = path + "/" + filename + "."+filetype.toLowerCase();
                            File file = new File(file_full_name);
                            if(file.exists()) {
                                if(isNewFile) {
                                    // The dialog cannot be cancelled, so it closes only through
                                    // one of its three buttons.
                                    final AlertDialog.Builder dialog= new AlertDialog.Builder(SpreadSaveAsMobileActivity.this);
                                    dialog.setCancelable(false);
                                    dialog.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                                    dialog.setNeutralButton("覆盖", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            save(file_full_name);

                                        }
                                    });
                                    dialog.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    });
                                    dialog.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Tries "Book1(1).xlsx", then "Book1(2).xlsx", and so
                                            // on, and saves to the first name that does not exist
                                            // yet.
                                            int index = 1;
                                            while(true) {
                                                String index_file_name = filename + "(" + index + ")";
                                                String index_file = path + "/" + index_file_name + "."+filetype.toLowerCase();
                                                if(!new File(index_file).exists()) {
                                                    // The field is updated so that it holds the name
                                                    // that was actually saved.
                                                    filename = index_file_name;
                                                    save(index_file);
                                                    return;
                                                }
                                                index ++;
                                            }
                                        }
                                    });

                                    dialog.show();

                                }
                            }
                            else {
                                // When no file exists at that path, the save goes ahead without
                                // asking.
                                save(file_full_name);
                            }
                        }
                    }
                });
        });

        rl_action_save_path.click(element -> {

                gainStoragePermissions("为了保存手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult data) {
                        if(data.isSuccess()) {
                            // Opens the picker at the current path. The path it returns arrives in
                            // the activity-result listener under REQUESTCODE_FROM_ACTIVITY.
                            new LFilePicker()
                                    .withChooseMode(false)
                                    .withTitle("选择存储路径")
                                    .withStartPath(path)
                                    .withActivity(SpreadSaveAsMobileActivity.this)
                                    .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                                    .start();
                        }
                    }
                });

        });

        et_file_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the text into filename on every change, so a save always uses the name
                // currently typed.
                filename = et_file_name.text();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setActivityResult(new ActivityResultHost.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == REQUESTCODE_FROM_ACTIVITY) {
                    // A null Intent means the picker returned no path, and the current path is
                    // kept.
                    if(data == null) {
                        return;
                    }
                    // This local variable hides the field, which is why the field is written
                    // through SpreadSaveAsMobileActivity.this.path.
                    String path = data.getStringExtra("path");

                    // A returned path is taken into use only if it exists on disk.
                    if(maxContext.util().file().exists(path)) {
                        SpreadSaveAsMobileActivity.this.path = path;
                        tv_save_path.text(path);
                    }
                }

            }
        });
    }

    /**
     * The parameter is the full target path, not the file-name field. The loading indicator is
     * closed in the callback on both outcomes. On success an event is fired and the screen
     * finishes. On failure the message is shown and the screen stays open for another try.
     */
    void save(String filename) {
        maxContext.openLoading();
        smartExcelManager.saveAsMobild(filename, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                maxContext.closeLoading();
                if(apiResult.isSuccess()) {
                    maxContext.fireEvent("ExcelSmartSaveAsMobileFinish");
                    finish();
                }
                else {
                    maxContext.toast(apiResult.getMessage());
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        // The layout holds the views that the binder looks up by id.
        return R.layout.activity_spread_save_as_mobile;
    }
}
