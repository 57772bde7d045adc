/*
 * Receives the cloud free-use load started by loadDataThenRun, closes the loading indicator that
 * call opened, and hands the result to DataStatusCallback after a 200 ms delay. It keeps the task,
 * message and finishOnFail flag that DataStatusCallback and VipDialogClickListener read.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class LoadDataCallback implements ResultCallback {

    final PermissionBaseActivity activity;
    final Runnable runnable;
    final String message;
    final boolean finishOnFail;

    LoadDataCallback(PermissionBaseActivity activity, Runnable runnable, String message, boolean finishOnFail) {
        this.activity = activity;
        this.runnable = runnable;
        this.message = message;
        this.finishOnFail = finishOnFail;
    }

    @Override
    public void onResult(ApiResult result) {
        activity.maxContext.closeLoading();
        activity.maxContext.util().task().delay(200L, new DataStatusCallback(this, result));
    }
}
