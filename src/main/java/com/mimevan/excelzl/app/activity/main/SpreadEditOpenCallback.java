package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import model.SheetModel;

/**
 * Result of opening a local workbook: the sheets are shown, or the failure is reported and the
 * screen closes once the message is confirmed.
 */
class SpreadEditOpenCallback implements ResultCallback {
    final SpreadEditActivity activity;

    SpreadEditOpenCallback(SpreadEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        activity.max.closeLoading();

        if (apiResult.isSuccess()) {
            List<SheetModel> sheets = apiResult.getData(List.class);

            activity.initSheet(sheets);
        } else {
            activity.max.alert("打开失败，文件不存在", new SpreadEditOpenFailListener(this));
        }
    }
}
