/*
 * First step of saving back to an existing cloud file, run after the preceding request succeeds.
 * It needs the workbook's history item to supply the cloud id and last save time. Without a
 * history item, or on a failed result, the save ends with an error that suggests a local save-as.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;
import history.HistoryItem;

class SaveCloudCallback implements ResultCallback {
    final SmartExcelManager manager;
    final String fileName;
    final ResultCallback callback;

    SaveCloudCallback(SmartExcelManager manager, String fileName, ResultCallback callback) {
        this.manager = manager;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            HistoryItem historyItem = manager.getSmartWorkBookInfo();

            if (historyItem != null) {
                // The history item's last save time is sent alongside the manager's save time.
                // SaveCloudResultCallback handles a result that needs confirmation by asking the
                // user before resending.
                long lastSaveTime = historyItem.getCloudInfo().getLastSaveTime();
                manager.cloudSpreadManager.update(historyItem.getCloudId(), fileName, manager.fileType, manager.saveTime, lastSaveTime, new SaveCloudResultCallback(this, historyItem));
            } else {
                manager.callBackError(callback, "保存失败，您可以试试将文件另存为到本地！");
            }
        } else {
            manager.callBackError(callback, "保存失败，遇到未知错误，您可以尝试将文件另存为！");
        }
    }
}
