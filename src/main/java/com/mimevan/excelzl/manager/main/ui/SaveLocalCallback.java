/*
 * Starts a local save once the permission request succeeds, writing to the manager's full file
 * name and finishing in SaveLocalResultCallback. A denied result yields a warning that asks for
 * storage permission.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class SaveLocalCallback implements ResultCallback {
    final SmartExcelManager manager;
    final ResultCallback callback;

    SaveLocalCallback(SmartExcelManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            manager.save(manager.getFileFullName(), new SaveLocalResultCallback(this));
        } else {
            manager.callBackWarning(callback, "请开启存储权限");
        }
    }
}
