/*
 * Reports success to the caller of the first save of a newly created local workbook, after its
 * save time has been written to history.
 */
package app.sheet.edit;

class SpreadDocument$SaveLocalRunnable implements Runnable {
    final SpreadDocument$SaveLocalTask this$1;

    @Override
    public void run() {
        SpreadDocument$SaveLocalTask task=this$1;
        task.this$0.callBackSuccess(task.val$callback);
    }

    SpreadDocument$SaveLocalRunnable(SpreadDocument$SaveLocalTask task) {
        super();
        this.this$1 = task;
    }
}
