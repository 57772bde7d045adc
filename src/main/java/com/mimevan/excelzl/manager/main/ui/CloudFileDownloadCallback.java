/*
 * Second step of loading a cloud sheet once the download URL has been fetched. On success the
 * result's data is taken as a local file path and opened from cache; on failure it falls back to
 * fetching through the cloud JSON data.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import cloud.CloudDocument;
import callback.ResultCallback;

class CloudFileDownloadCallback implements ResultCallback {
    final CloudSheetLoadCallback sheetLoad;
    final CloudDocument document;

    CloudFileDownloadCallback(CloudSheetLoadCallback sheetLoad, CloudDocument document) {
        this.sheetLoad = sheetLoad;
        this.document = document;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            String path = apiResult.getData(String.class);

            sheetLoad.manager.loadCloudForCache(document, path, true, sheetLoad.callback);
        } else {
            // The fallback receives this object so the JSON callback can reach the same document
            // and final callback.
            sheetLoad.manager.downloadFileByCloudJsonData(document, new CloudJsonDownloadCallback(this));
        }
    }
}
