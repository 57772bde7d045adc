/*
 * Entry point for opening a cloud spreadsheet once its document detail arrives. It picks a source
 * in this order: a local copy recorded in history, then the download URL, then the cloud JSON
 * data, and it reports an error if none is available. The manager and final callback fields are
 * read by the follow-up callbacks it creates.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import cloud.CloudDocument;
import callback.ResultCallback;

class CloudSheetLoadCallback implements ResultCallback {
    final SmartExcelManager manager;
    final ResultCallback callback;

    CloudSheetLoadCallback(SmartExcelManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            // A successful result without data is reported as a load failure
            if (apiResult.hasData()) {
                CloudDocument cloudDocument = apiResult.getData(CloudDocument.class);
                String downloadUrl = cloudDocument.getDownloadUrl();
                String cloudUrl = cloudDocument.getCloudUrl();

                String localPath = manager.excelHistoryManager.findLocalPath(cloudDocument);
                // A cached local path wins over any URL, and it is loaded with the flag false,
                // where both downloaded routes pass true.
                if (localPath != null) {
                    manager.loadCloudForCache(cloudDocument, localPath,false, callback);
                } else if (manager.activity.util().string().isNotEmpty(downloadUrl)) {
                    manager.downloadFile(downloadUrl, new CloudFileDownloadCallback(this, cloudDocument));
                } else if (manager.activity.util().string().isNotEmpty(cloudUrl)) {
                    manager.downloadFileByCloudJsonData(cloudDocument, new CloudJsonLoadCallback(this, cloudDocument));
                } else {
                    manager.callBackError(callback, "云表格加载失败");
                }
            } else {
                manager.callBackError(callback, "云表格加载失败");
            }
        } else {
            manager.callBackError(callback, "云表格加载失败");
        }
    }
}
