/*
 * Finishes the cloud-data step of the free-use check once LoadDataCallback's 200 ms delay has
 * passed. On a successful result whose CloudSpreadModel is enabled it runs the caller's task. A
 * disabled model shows the caller's message in an alert whose button goes through
 * VipDialogClickListener. A failed load shows a toast and closes the activity only when
 * finishOnFail is set.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.manager.base.ApiResult;

import models.CloudSpreadModel;
import util.TaskRunner;

class DataStatusCallback implements TaskRunner.FinishCallback {
    final LoadDataCallback loadDataCallback;
    final ApiResult result;

    DataStatusCallback(LoadDataCallback loadDataCallback, ApiResult result) {
        this.loadDataCallback = loadDataCallback;
        this.result = result;
    }

    @Override
    public void onFinish() {
        if(result.isSuccess()) {

            CloudSpreadModel cloudSpreadModel = result.getModel(CloudSpreadModel.class);
            if(cloudSpreadModel.isEnabled()) {
                loadDataCallback.runnable.run();
            }
            else {
                loadDataCallback.activity.maxContext.alert(loadDataCallback.message,
                        new VipDialogClickListener(DataStatusCallback.this));
            }
        }
        else {
            loadDataCallback.activity.maxContext.toast("数据加载失败，请稍后再试！");
            if(loadDataCallback.finishOnFail) {
                loadDataCallback.activity.finish();
            }
        }
    }
}
