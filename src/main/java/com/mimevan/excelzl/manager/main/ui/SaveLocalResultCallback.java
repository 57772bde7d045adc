/*
 * Finishes a local save. The save time and file size are refreshed only on success, and the save
 * result, success or failure, is always forwarded unchanged to the caller's callback.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class SaveLocalResultCallback implements ResultCallback {
    private final SaveLocalCallback saveLocal;

    SaveLocalResultCallback(SaveLocalCallback saveLocal) {
        this.saveLocal = saveLocal;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            saveLocal.manager.updateSaveTime();
            saveLocal.manager.updateFileSize();
        }

        saveLocal.manager.callBack(saveLocal.callback, apiResult);
    }
}
