/*
 * Starts uploading a local file as a new cloud file after the preceding request succeeds, by
 * running UploadFileTask in the background. Its fields carry the path, name, callback and message
 * flag through that task. On failure it reports through callSaveCloudFail with no local path.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class SaveToCloudCallback implements ResultCallback {
    final SmartExcelManager manager;
    final String fileName;
    final ResultCallback callback;
    final String localPath;
    final boolean showMessage;

    SaveToCloudCallback(SmartExcelManager manager, String localPath, String fileName, ResultCallback callback, boolean showMessage) {
        this.manager = manager;
        this.localPath = localPath;
        this.fileName = fileName;
        this.callback = callback;
        this.showMessage = showMessage;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            manager.activity.util().task().execute(new UploadFileTask(this));
        } else {
            manager.callSaveCloudFail(null, apiResult.getMessage(), showMessage, callback);
        }
    }
}
