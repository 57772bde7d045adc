/*
 * Completion callback that shows the message of an error result as a toast, then closes the
 * loading indicator through the enclosing instances' context.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class CloudAdapter$11$1 implements ResultCallback {
    final CloudAdapter$11 this$1;

    CloudAdapter$11$1(CloudAdapter$11 cloudAdapter$11) {
        this.this$1 = cloudAdapter$11;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isError()) {
            this.this$1.this$0.maxContext.toast(apiResult.getMessage());
        }
        this.this$1.this$0.maxContext.closeLoading();
    }
}
