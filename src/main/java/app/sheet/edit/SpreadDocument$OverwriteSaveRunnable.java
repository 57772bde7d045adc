/*
 * Runs after the save time has been persisted following an overwrite. It re-reads the saved file's
 * length at val$fileId and stores it in history with no further callback.
 */
package app.sheet.edit;

class SpreadDocument$OverwriteSaveRunnable implements Runnable {
    final SpreadDocument$OverwriteSaveCallback this$5;

    @Override
    public void run() {
        SpreadDocument$SaveCloudCallback save=this$5.this$4.this$3.this$2.this$1;
        save.this$0.refreshSizeAndPersist(save.val$fileId,null);
    }

    SpreadDocument$OverwriteSaveRunnable(SpreadDocument$OverwriteSaveCallback callback) {
        super();
        this.this$5 = callback;
    }
}
