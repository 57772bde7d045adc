/*
 * Completes the upload of a new cloud file. On success it builds a cloud document from the
 * returned id and name plus the manager's file type and save time, stamps the open time, and links
 * the document to the local path. It then reloads the detail and returns the file info to the
 * caller. On failure it reports through callSaveCloudFail with the local path.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import cloud.CloudDocument;
import models.CloudFileInfo;
import callback.ResultCallback;

class UploadResultCallback implements ResultCallback {
    private final UploadFileTask uploadFile;

    UploadResultCallback(UploadFileTask uploadFile) {
        this.uploadFile = uploadFile;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            CloudFileInfo info = apiResult.getData(CloudFileInfo.class);
            CloudDocument cloudDocument = new CloudDocument(uploadFile.saveToCloud.manager.activity);
            cloudDocument.setId(info.getId());
            cloudDocument.setName(info.getName());
            cloudDocument.setFileType(uploadFile.saveToCloud.manager.getFileType());
            cloudDocument.setSaveTime(uploadFile.saveToCloud.manager.getSaveTime());

            // The open time is stored in whole seconds: the milliseconds are divided by 1000 with
            // integer division, so 1,500,999 ms becomes 1500.
            uploadFile.saveToCloud.manager.openTime = uploadFile.saveToCloud.manager.activity.util().date().now().getTimeInMillis() / 1000;

            uploadFile.saveToCloud.manager.setCloudInfo(cloudDocument, uploadFile.saveToCloud.localPath, true);

            uploadFile.saveToCloud.manager.cloudSpreadManager.loadDetail(info.getId(), true, null);

            uploadFile.saveToCloud.manager.callBackSuccessResult(uploadFile.saveToCloud.callback, info);
        } else {
            uploadFile.saveToCloud.manager.callSaveCloudFail(uploadFile.saveToCloud.localPath, apiResult.getMessage(), uploadFile.saveToCloud.showMessage, uploadFile.saveToCloud.callback);
        }
    }
}
