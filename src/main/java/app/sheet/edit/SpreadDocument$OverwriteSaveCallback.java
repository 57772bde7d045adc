/*
 * Handles the server's reply to a forced overwrite save. On success it starts persisting saveTime;
 * once that background write finishes, OverwriteSaveRunnable refreshes and stores the file size.
 * Without waiting for those writes it reloads the cloud detail and reports success. On failure it
 * marks the document as needing a save and reports an error that embeds the server's message.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$OverwriteSaveCallback implements ResultCallback {
    final SpreadDocument$OverwriteConfirm this$4;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            this$4.this$3.this$2.this$1.this$0.persistSaveTime(new SpreadDocument$OverwriteSaveRunnable(this));
            SpreadDocument$SaveTimeTask task=this$4.this$3.this$2;
            task.this$1.this$0.cloudApi.loadDetail(task.val$historyItem.getCloudId(),true,null);
            SpreadDocument$SaveCloudCallback save=this$4.this$3.this$2.this$1;
            save.this$0.callBackSuccess(save.val$callback);
        }
        else {
            SpreadDocument$SaveCloudCallback save=this$4.this$3.this$2.this$1;
            SpreadDocument document=save.this$0;
            // Setting needSave again matters because saveChanges does nothing while it is false,
            // so this flag keeps a retry possible.
            document.needSave=true;
            document.callBackError(save.val$callback,
                    "\u4fdd\u5b58\u5931\u8d25\uff0c"+result.getMessage()
                    +"\uff0c\u60a8\u53ef\u4ee5\u5148\u5c06\u6587\u4ef6\u53e6\u5b58\u4e3a\u5230\u672c\u5730\uff0c\u4e0b\u6b21\u8bb0\u5f97\u4fdd\u5b58\u5230\u4e91\u8868\u683c\u4e2d\u54e6\uff01");
        }
    }

    SpreadDocument$OverwriteSaveCallback(SpreadDocument$OverwriteConfirm confirm) {
        super();
        this.this$4 = confirm;
    }
}
