/*
 * Receives the result of writing a copy of the workbook to a random local path before a first
 * upload to the cloud. On success, UploadConvertTask encodes and uploads that file on a worker. On
 * failure the cloud flag that saveToCloud changed is restored and the error is reported; the path
 * passed is null, so no file is deleted and needSave is left alone.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$UploadCallback implements ResultCallback {
    final SpreadDocument this$0;
    final String val$fileId;
    final String val$name;
    final Runnable val$runnable;
    final ResultCallback val$callback;
    final boolean val$wasCloud;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            this.this$0.maxContext.util().taskRunner().execute(new SpreadDocument$UploadConvertTask(this));
        }
        else {
            this.this$0.callSaveCloudFail(null,result.getMessage(),val$wasCloud,val$callback);
        }
    }

    SpreadDocument$UploadCallback(SpreadDocument document, String fileId, String name, Runnable runnable, ResultCallback callback, boolean wasCloud) {
        super();
        this.this$0 = document;
        val$fileId = fileId;
        val$name = name;
        val$runnable = runnable;
        val$callback = callback;
        val$wasCloud = wasCloud;
    }
}
