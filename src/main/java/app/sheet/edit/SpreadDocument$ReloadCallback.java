/*
 * Passes the result of reopening a cached cloud file on to the caller. Success hands over the
 * parsed data. Failure becomes a warning that also carries val$fileId, the path that failed to
 * open.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$ReloadCallback implements ResultCallback {
    final SpreadDocument$ReloadTask this$1;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            SpreadDocument$ReloadTask task=this$1;
            task.this$0.callBackSuccessResult(task.val$resultCallback,result.getData());
        }
        else {
            SpreadDocument$ReloadTask task=this$1;
            task.this$0.callBackWarningResult(task.val$resultCallback,task.val$fileId,result.getMessage());
        }
    }

    SpreadDocument$ReloadCallback(SpreadDocument$ReloadTask task) {
        super();
        this.this$1 = task;
    }
}
