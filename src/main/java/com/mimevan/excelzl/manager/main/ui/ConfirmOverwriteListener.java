/*
 * Runs when the user accepts the overwrite prompt raised by SaveCloudResultCallback. It resends
 * the update for the same cloud id, file name and file type, and hands its own reference to
 * OverwriteResultCallback, which reaches the save state through it.
 */
package com.mimevan.excelzl.manager.main.ui;

import dialog.DialogHelper;
import app.api.CloudManager;

class ConfirmOverwriteListener implements DialogHelper.DialogClickListener {
    final SaveCloudResultCallback saveCloudResult;

    ConfirmOverwriteListener(SaveCloudResultCallback saveCloudResult) {
        this.saveCloudResult = saveCloudResult;
    }

    @Override
    public void onClick() {
        // Saves again with a last save time of 0 once the user has confirmed
        CloudManager saveManager = saveCloudResult.saveCloud.manager.cloudSpreadManager;
        saveManager.update(saveCloudResult.historyItem.getCloudId(), saveCloudResult.saveCloud.fileName, saveCloudResult.saveCloud.manager.fileType, saveCloudResult.saveCloud.manager.saveTime, 0, new OverwriteResultCallback(this));
    }
}
