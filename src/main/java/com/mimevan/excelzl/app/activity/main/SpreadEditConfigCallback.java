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
class SpreadEditConfigCallback implements ResultCallback {
    final MaxContext max;

    SpreadEditConfigCallback(MaxContext max) {
        this.max = max;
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
            max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new SpreadEditOpenNewRunnable(this, isaddusercount));
        } else {
            new SpreadEditOpenNewRunnable(this, isaddusercount).run();
        }
    }
}
