/*
 * Handles the user declining the overwrite prompt raised by SaveCloudResultCallback: the workbook
 * is marked as still needing a save, the cloud detail for the same id is reloaded, and the save
 * callback receives an error.
 */
package com.mimevan.excelzl.manager.main.ui;

import dialog.DialogHelper;

class CancelSaveListener implements DialogHelper.DialogClickListener {
    private final SaveCloudResultCallback saveCloudResult;

    CancelSaveListener(SaveCloudResultCallback saveCloudResult) {
        this.saveCloudResult = saveCloudResult;
    }

    @Override
    public void onClick() {
        saveCloudResult.saveCloud.manager.isNeedSave = true;
        saveCloudResult.saveCloud.manager.cloudSpreadManager.loadDetail(saveCloudResult.historyItem.getCloudId(), true, null);
        saveCloudResult.saveCloud.manager.callBackError(saveCloudResult.saveCloud.callback, "保存被取消");
    }
}
