/*
 * Passes the HTTP result of an image upload back to the task's ResultCallback through its manager:
 * a failure goes to callBackError, and a success is parsed as UploadedImageModel by
 * responseResult.
 */
package com.mimevan.excelzl.manager.app;

import model.UploadedImageModel;

import max.main.manager.HttpManager;

class ImageUploadCallback implements HttpManager.HttpListener {

    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(HttpManager.HttpResult response) {
        task.manager.callBackError(task.callback);
    }

    @Override
    public void onSuccess(HttpManager.HttpResult response) {
        task.manager.responseResult(task.callback, UploadedImageModel.class, response);
    }
}
