/*
 * Interprets the server's answer to a cloud save that carried the stored last save time. Success
 * persists the save time, and then the size through SaveCloudRunnable; it also syncs the detail,
 * and SaveCloudSuccess reports success once that sync answers. A needConfirm result shows a dialog
 * whose two buttons map to OverwriteConfirm and OverwriteCancel. Any other failure marks the
 * document as needing a save and reports an error containing the server's message.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$SaveCloudResultCallback implements ResultCallback {
    final SpreadDocument$SaveTimeTask this$2;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            this$2.this$1.this$0.persistSaveTime(new SpreadDocument$SaveCloudRunnable(this));
            SpreadDocument$SaveTimeTask task=this$2;
            task.this$1.this$0.cloudApi.syncDetail(task.val$historyItem.getCloudId(),false,true,new SpreadDocument$SaveCloudSuccess(this));
        }
        else if(result.needConfirm()){
            this$2.this$1.this$0.maxContext.confirm(result.getMessage(),new SpreadDocument$OverwriteConfirm(this),new SpreadDocument$OverwriteCancel(this));
        }
        else {
            SpreadDocument$SaveCloudCallback save=this$2.this$1;
            SpreadDocument document=save.this$0;
            document.needSave=true;
            document.callBackError(save.val$callback,
                    "\u4fdd\u5b58\u5931\u8d25\uff0c"+result.getMessage()
                    +"\uff01\u60a8\u53ef\u4ee5\u5148\u5c06\u6587\u4ef6\u53e6\u5b58\u4e3a\u5230\u672c\u5730\uff0c\u4e0b\u6b21\u8bb0\u5f97\u4fdd\u5b58\u5230\u4e91\u8868\u683c\u4e2d\u54e6\uff01");
        }
    }

    SpreadDocument$SaveCloudResultCallback(SpreadDocument$SaveTimeTask task) {
        super();
        this.this$2 = task;
    }
}
