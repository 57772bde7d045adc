/*
 * Reports the save as successful once the detail request that follows a cloud update returns,
 * without checking whether that request itself succeeded.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class SaveCloudSuccessCallback implements ResultCallback {
    private final SaveCloudResultCallback resultCb;

    SaveCloudSuccessCallback(SaveCloudResultCallback resultCb) {
        this.resultCb = resultCb;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        resultCb.saveCloud.manager.callBackSuccess(resultCb.saveCloud.callback);
    }
}
