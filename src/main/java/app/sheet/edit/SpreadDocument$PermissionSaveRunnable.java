/*
 * Runs after the save time has been written to history. It persists the fileSize that
 * SaveLocalTask already refreshed, then runs the caller's runnable.
 */
package app.sheet.edit;

class SpreadDocument$PermissionSaveRunnable implements Runnable {
    final SpreadDocument$PermissionSaveResult this$2;

    SpreadDocument$PermissionSaveRunnable(SpreadDocument$PermissionSaveResult result) {
        this.this$2 = result;
    }

    @Override
    public void run() {
        SpreadDocument$PermissionSaveCallback permission=this$2.this$1;
        permission.this$0.persistSize(permission.val$runnable);
    }
}
