package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

/**
 * Result of saving. A warning (no place to save yet, no storage permission) offers saving a copy
 * to the phone, an error is shown, and success refreshes the save button.
 */
class SpreadEditSaveCallback implements ResultCallback {
    final SpreadEditActivity activity;

    SpreadEditSaveCallback(SpreadEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        activity.max.closeLoading();

        activity.isSaveing = false;

        if (apiResult.isWarning()) {
            activity.max.confirm("温馨提示：", apiResult.getMessage(), "另存为到本地", "以后再保存", new SpreadEditSaveAsListener(this), new SpreadEditSaveLaterListener(this));
        } else if (apiResult.isError()) {
            activity.max.toast(apiResult.getMessage());
        } else {
            activity.updateNeedSave();
        }
    }
}
