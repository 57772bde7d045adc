/*
 * Completes a confirmed overwrite save. On success it refreshes the save time and file size,
 * reloads the cloud detail for the same id and reports success. On failure it marks the workbook
 * as still needing a save and reports a network error that advises saving locally first.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class OverwriteResultCallback implements ResultCallback {
    private final ConfirmOverwriteListener confirm;

    OverwriteResultCallback(ConfirmOverwriteListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            confirm.saveCloudResult.saveCloud.manager.updateSaveTime();
            confirm.saveCloudResult.saveCloud.manager.updateFileSize(confirm.saveCloudResult.saveCloud.fileName);
            confirm.saveCloudResult.saveCloud.manager.cloudSpreadManager.loadDetail(confirm.saveCloudResult.historyItem.getCloudId(), true, null);
            confirm.saveCloudResult.saveCloud.manager.callBackSuccess(confirm.saveCloudResult.saveCloud.callback);
        } else {
            confirm.saveCloudResult.saveCloud.manager.isNeedSave = true;
            confirm.saveCloudResult.saveCloud.manager.callBackError(confirm.saveCloudResult.saveCloud.callback, "保存失败，请检查您的网络是否通畅！您可以先将文件另存为到本地，等网络恢复后记得保存到云表格中哦！");
        }
    }
}
