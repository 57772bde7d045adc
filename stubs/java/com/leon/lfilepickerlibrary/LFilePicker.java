// Stand-in for the LFilePicker file-picker library (not served): a builder that opens LFilePickerActivity, which lists folders and files and returns the chosen paths.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Activity activity;
    private int requestCode;
    private String title;
    private String startPath;
    private String[] fileFilter;
    private boolean mutilyMode = true;
    private boolean chooseMode = true;
    private int maxNum = 0;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The folder shown first; external storage when it is empty or not a folder.
     */
    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    /**
     * File name endings to list, e.g. {".xls", ".xlsx"} or {"xls", "xlsx"}; null lists every file.
     */
    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    /**
     * true: several files can be ticked; false: tapping a file returns it at once.
     */
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    /**
     * true: the user picks files; false: the user picks a folder.
     */
    public LFilePicker withChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    /**
     * Most files that can be ticked in multiple mode; 0 or less means no limit.
     */
    public LFilePicker withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    /**
     * Opens the picker. The result comes back to the activity's onActivityResult with the request
     * code: RESULT_OK with the string-list extra "paths" (the chosen files, or the chosen folder
     * in folder mode) and the string extra "path" (the chosen folder, or the folder of the chosen
     * files); RESULT_CANCELED without data when the user backs out.
     */
    public void start() {
        if (activity == null) {
            throw new IllegalStateException("LFilePicker needs withActivity(..) before start()");
        }
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(LFilePickerActivity.EXTRA_START_PATH, startPath);
        intent.putExtra(LFilePickerActivity.EXTRA_FILE_FILTER, fileFilter);
        intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, mutilyMode);
        intent.putExtra(LFilePickerActivity.EXTRA_CHOOSE_MODE, chooseMode);
        intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, maxNum);
        activity.startActivityForResult(intent, requestCode);
    }
}
