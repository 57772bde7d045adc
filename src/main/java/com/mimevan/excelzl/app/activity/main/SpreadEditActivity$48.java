package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.model.AppConfig;
import callback.ResultCallback;
import max.main.MaxContext;

/**
 * Result of loading the app config before a new workbook opens. Without a config the free-use
 * check applies and a use is counted.
 */
class SpreadEditActivity$48 implements ResultCallback {
    final /* synthetic */ MaxContext val$max;

    SpreadEditActivity$48(MaxContext max) {
        this.val$max = max;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        boolean needCheck = true;
        boolean isaddusercount = true;
        if (apiResult.isSuccess()) {
            AppConfig appConfigModel = apiResult.getData(AppConfig.class);
            if (appConfigModel != null) {
                needCheck = !appConfigModel.isFreeEdit();
                isaddusercount = appConfigModel.isAddUseCount();
            }
        }

        if (needCheck) {
            val$max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new SpreadEditActivity$48$1(this, isaddusercount));
        } else {
            new SpreadEditActivity$48$1(this, isaddusercount).run();
        }
    }
}
