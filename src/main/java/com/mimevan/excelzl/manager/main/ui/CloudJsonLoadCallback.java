/*
 * Handles the JSON download that is chosen when a cloud document has no download URL but does have
 * a cloud URL. On success it loads the returned path from cache; on failure it reports the
 * result's message, with no further fallback, unlike the download-URL route.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import cloud.CloudDocument;
import callback.ResultCallback;

class CloudJsonLoadCallback implements ResultCallback {
    private final CloudSheetLoadCallback sheetLoad;
    private final CloudDocument document;

    CloudJsonLoadCallback(CloudSheetLoadCallback sheetLoad, CloudDocument document) {
        this.sheetLoad = sheetLoad;
        this.document = document;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            String path = apiResult.getData(String.class);

            sheetLoad.manager.loadCloudForCache(document, path, true, sheetLoad.callback);
        } else {
            sheetLoad.manager.callBackError(sheetLoad.callback, apiResult.getMessage());
        }
    }
}
