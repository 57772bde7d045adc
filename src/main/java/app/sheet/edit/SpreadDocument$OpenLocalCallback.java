/*
 * Finishes opening a document once its stream has been parsed. On success, for a file that was
 * opened rather than newly created, it copies the file to the same path plus ".bak" and writes the
 * open time to history. It then passes the parsed data to the caller. On failure the result's
 * message goes to the caller as an error.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

import storage.FileCopier;

class SpreadDocument$OpenLocalCallback implements ResultCallback {
    final SpreadDocument$OpenLocalTask this$1;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            if(!this$1.this$0.isCreateExcel()){
                //打开成功后备份原文件
                FileCopier.copy(this$1.val$newPath,this$1.val$newPath+".bak");
                this$1.this$0.updateOpenTime();
            }
            SpreadDocument$OpenLocalTask task=this$1;
            task.this$0.callBackSuccessResult(task.val$resultCallback,result.getData());
        }
        else {
            SpreadDocument$OpenLocalTask task=this$1;
            task.this$0.callBackError(task.val$resultCallback,result.getMessage());
        }
    }

    SpreadDocument$OpenLocalCallback(SpreadDocument$OpenLocalTask task) {
        super();
        this.this$1 = task;
    }
}
