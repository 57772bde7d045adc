/*
 * Runs when the user declines to overwrite the cloud copy after a conflict. It sets needSave back
 * to true so a later saveChanges will try again. It reloads the cloud detail for the history
 * item's cloud id and reports a cancel error to the caller.
 */
package app.sheet.edit;

import dialog.DialogHelper;

class SpreadDocument$OverwriteCancel implements DialogHelper.DialogClickListener {
    final SpreadDocument$SaveCloudResultCallback this$3;

    @Override
    public void onClick() {
        SpreadDocument$SaveTimeTask task=this$3.this$2;
        SpreadDocument document=task.this$1.this$0;
        document.needSave=true;
        document.cloudApi.loadDetail(task.val$historyItem.getCloudId(),true,null);
        SpreadDocument$SaveCloudCallback save=this$3.this$2.this$1;
        save.this$0.callBackError(save.val$callback,"\u4fdd\u5b58\u88ab\u53d6\u6d88");
    }

    SpreadDocument$OverwriteCancel(SpreadDocument$SaveCloudResultCallback result) {
        super();
        this.this$3 = result;
    }
}
