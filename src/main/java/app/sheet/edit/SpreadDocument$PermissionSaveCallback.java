/*
 * Continues a local save once storage permission has been requested. If the request succeeds, the
 * workbook is written over its current file path and the result goes to PermissionSaveResult. If
 * it fails, the caller gets a warning rather than an error, and val$runnable never runs.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$PermissionSaveCallback implements ResultCallback {
    final SpreadDocument this$0;
    final Runnable val$runnable;
    final ResultCallback val$callback;

    SpreadDocument$PermissionSaveCallback(SpreadDocument document, Runnable runnable, ResultCallback callback) {
        super();
        this.this$0 = document;
        val$runnable = runnable;
        val$callback = callback;
    }

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            SpreadDocument document=this.this$0;
            document.save(document.getFileFullName(),new SpreadDocument$PermissionSaveResult(this));
        }
        else {
            this.this$0.callBackWarning(val$callback,"\u8bf7\u5f00\u542f\u5b58\u50a8\u6743\u9650");
        }
    }
}
