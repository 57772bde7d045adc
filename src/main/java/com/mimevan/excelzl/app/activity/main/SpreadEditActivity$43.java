package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

/**
 * Result of saving. A warning (no place to save yet, no storage permission) offers saving a copy
 * to the phone, an error is shown, and success refreshes the save button.
 */
class SpreadEditActivity$43 implements ResultCallback {
    final /* synthetic */ SpreadEditActivity this$0;

    SpreadEditActivity$43(SpreadEditActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        this$0.max.closeLoading();

        this$0.isSaveing = false;

        if (apiResult.isWarning()) {
            this$0.max.confirm("温馨提示：", apiResult.getMessage(), "另存为到本地", "以后再保存", new SpreadEditActivity$43$1(this), new SpreadEditActivity$43$2(this));
        } else if (apiResult.isError()) {
            this$0.max.toast(apiResult.getMessage());
        } else {
            this$0.updateNeedSave();
        }
    }
}
