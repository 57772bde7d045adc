/*
 * Runs after the save time is persisted for a successful cloud save. It refreshes fileSize from
 * the saved file at val$fileId and writes it to history.
 */
package app.sheet.edit;

class SpreadDocument$SaveCloudRunnable implements Runnable {
    final SpreadDocument$SaveCloudResultCallback this$3;

    @Override
    public void run() {
        SpreadDocument$SaveCloudCallback save=this$3.this$2.this$1;
        save.this$0.refreshSizeAndPersist(save.val$fileId,null);
    }

    SpreadDocument$SaveCloudRunnable(SpreadDocument$SaveCloudResultCallback result) {
        super();
        this.this$3 = result;
    }
}
