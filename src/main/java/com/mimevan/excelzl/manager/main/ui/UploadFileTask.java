/*
 * Reads the local file in the background and encodes it to a string with the activity's codec. It
 * then builds an upload request holding the name, file type, save time, size and that content, and
 * asks the cloud manager to create the file. If run returns null, which happens on any read or
 * encode exception, a conversion failure is reported with the local path instead.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import util.TaskRunner;
import request.UploadRequest;

class UploadFileTask implements TaskRunner.TaskCallback {
    final SaveToCloudCallback saveToCloud;

    UploadFileTask(SaveToCloudCallback saveToCloud) {
        this.saveToCloud = saveToCloud;
    }

    @Override
    public void onFinish(Object result) {
        if (result != null) {
            UploadRequest uploadRequest = new UploadRequest(saveToCloud.manager.activity);
            uploadRequest.setName(saveToCloud.fileName);
            uploadRequest.setFileType(saveToCloud.manager.getFileType());
            uploadRequest.setSaveTime(saveToCloud.manager.getSaveTime());
            uploadRequest.setFile((String) result);
            // The size comes from the manager's fileSize field and is not measured from the bytes
            // read here.
            uploadRequest.setFileSize(saveToCloud.manager.fileSize);

            saveToCloud.manager.cloudSpreadManager.createFile(uploadRequest, new UploadResultCallback(this));
        } else {
            saveToCloud.manager.callSaveCloudFail(saveToCloud.localPath, "文件转换失败", saveToCloud.showMessage, saveToCloud.callback);
        }
    }

    @Override
    public Object run() {
        try {
            InputStream inputStream = new FileInputStream(saveToCloud.localPath);

            ByteArrayOutputStream byteArrayOutputStream = saveToCloud.manager.activity.util().io().read(inputStream);

            return saveToCloud.manager.activity.util().codec().encodeToString(byteArrayOutputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
