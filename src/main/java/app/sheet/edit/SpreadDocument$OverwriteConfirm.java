/*
 * Runs when the user agrees to overwrite after a conflict. It sends the same file to saveCloudFile
 * again, passing 0L where SaveTimeTask passes the stored last save time, and routes the reply to
 * OverwriteSaveCallback.
 */
package app.sheet.edit;

import app.api.CloudManager;

import dialog.DialogHelper;

class SpreadDocument$OverwriteConfirm implements DialogHelper.DialogClickListener {
    final SpreadDocument$SaveCloudResultCallback this$3;

    @Override
    public void onClick() {
        //确认覆盖，不再校验上次保存时间
        SpreadDocument$SaveTimeTask task=this$3.this$2;
        CloudManager cloudApi=task.this$1.this$0.cloudApi;
        String cloudId=task.val$historyItem.getCloudId();
        SpreadDocument$SaveCloudCallback save=this$3.this$2.this$1;
        cloudApi.saveCloudFile(cloudId,save.val$fileId,save.this$0.fileType,this$3.this$2.this$1.this$0.saveTime,0L,new SpreadDocument$OverwriteSaveCallback(this));
    }

    SpreadDocument$OverwriteConfirm(SpreadDocument$SaveCloudResultCallback result) {
        super();
        this.this$3 = result;
    }
}
