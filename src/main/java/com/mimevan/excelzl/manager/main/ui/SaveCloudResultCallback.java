/*
 * Handles the outcome of the cloud update. Success refreshes the save time and file size, then
 * requests fresh detail and reports success from SaveCloudSuccessCallback. A failure that needs
 * confirmation shows a prompt whose confirm and cancel listeners both read this object's fields.
 * Any other failure marks the workbook as needing a save and reports a network error.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;
import history.HistoryItem;

class SaveCloudResultCallback implements ResultCallback {
    final SaveCloudCallback saveCloud;
    final HistoryItem historyItem;

    SaveCloudResultCallback(SaveCloudCallback saveCloud, HistoryItem historyItem) {
        this.saveCloud = saveCloud;
        this.historyItem = historyItem;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            saveCloud.manager.updateSaveTime();
            saveCloud.manager.updateFileSize(saveCloud.fileName);

            // Success is reported only after this detail request returns, whatever its result.
            saveCloud.manager.cloudSpreadManager.requestDetail(historyItem.getCloudId(), false, true, new SaveCloudSuccessCallback(this));
        } else {
            if (apiResult.needsConfirm()) {
                saveCloud.manager.activity.confirm(apiResult.getMessage(), new ConfirmOverwriteListener(this), new CancelSaveListener(this));
            } else {
                saveCloud.manager.isNeedSave = true;
                saveCloud.manager.callBackError(saveCloud.callback, "保存失败，请检查您的网络是否通畅！您可以先将文件另存为到本地，等网络恢复后记得保存到云表格中哦！");
            }
        }
    }
}
