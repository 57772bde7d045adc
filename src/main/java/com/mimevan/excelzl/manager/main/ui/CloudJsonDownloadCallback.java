/*
 * Last fallback after a failed direct download. On success the result carries a local path that is
 * loaded as the cloud sheet; on failure the load ends by passing the server's message to the
 * original callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class CloudJsonDownloadCallback implements ResultCallback {
    private final CloudFileDownloadCallback fileDownload;

    CloudJsonDownloadCallback(CloudFileDownloadCallback fileDownload) {
        this.fileDownload = fileDownload;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            String path = apiResult.getData(String.class);

            fileDownload.sheetLoad.manager.loadCloudForCache(fileDownload.document, path, true, fileDownload.sheetLoad.callback);
        } else {
            fileDownload.sheetLoad.manager.callBackError(fileDownload.sheetLoad.callback, apiResult.getMessage());
        }
    }
}
