/*
 * Handles the local write that comes before a cloud save. After a successful write it needs a
 * history item to find the cloud id. With one, SaveTimeTask reads the stored last save time on a
 * worker and then sends the file. val$runnable runs on every path, before the upload or any error
 * report, so it does not signal that the cloud save succeeded.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import history.HistoryItem;

import util.TaskRunner;

class SpreadDocument$SaveCloudCallback implements ResultCallback {
    final SpreadDocument this$0;
    final Runnable val$runnable;
    final String val$fileId;
    final ResultCallback val$callback;

    @Override
    public void onResult(ApiResult result) {
        BaseManager manager;
        ResultCallback callback;
        String message;
        if(result.isSuccess()){
            HistoryItem historyItem=this.this$0.getSmartWorkBookInfo();
            // getSmartWorkBookInfo returns null for a cloud document when no user is signed in.
            // That case ends in a save error even though the local file was written.
            if(historyItem!=null){
                Runnable runnable=val$runnable;
                if(runnable!=null){
                    runnable.run();
                }
                TaskRunner.getInstance().execute(new SpreadDocument$SaveTimeTask(this,historyItem));
                return;
            }
            Runnable runnable=val$runnable;
            if(runnable!=null){
                runnable.run();
            }
            manager=this.this$0;
            callback=val$callback;
            message="\u4fdd\u5b58\u5931\u8d25\uff0c\u60a8\u53ef\u4ee5\u8bd5\u8bd5\u5c06\u6587\u4ef6\u53e6\u5b58\u4e3a\u5230\u672c\u5730\uff01";
        }
        else {
            Runnable runnable=val$runnable;
            if(runnable!=null){
                runnable.run();
            }
            manager=this.this$0;
            callback=val$callback;
            message="\u4fdd\u5b58\u5931\u8d25\uff0c\u9047\u5230\u672a\u77e5\u9519\u8bef\uff0c\u60a8\u53ef\u4ee5\u5c1d\u8bd5\u5c06\u6587\u4ef6\u53e6\u5b58\u4e3a\uff01";
        }
        manager.callBackError(callback,message);
    }

    SpreadDocument$SaveCloudCallback(SpreadDocument document, Runnable runnable, String fileId, ResultCallback callback) {
        super();
        this.this$0 = document;
        val$runnable = runnable;
        val$fileId = fileId;
        val$callback = callback;
    }
}
