package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import model.SheetModel;

/**
 * Result of opening a local workbook: the sheets are shown, or the failure is reported and the
 * screen closes once the message is confirmed.
 */
class SpreadEditActivity$39 implements ResultCallback {
    final /* synthetic */ SpreadEditActivity this$0;

    SpreadEditActivity$39(SpreadEditActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        this$0.max.closeLoading();

        if (apiResult.isSuccess()) {
            List<SheetModel> sheets = apiResult.getData(List.class);

            this$0.initSheet(sheets);
        } else {
            this$0.max.alert("打开失败，文件不存在", new SpreadEditActivity$39$1(this));
        }
    }
}
