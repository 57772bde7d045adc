/*
 * Runs once a cloud file's paths and history entries are recorded. It reopens the file through
 * open with create false and no name; because the document is flagged as cloud, open reads
 * getFileFullName, which now points at val$fileId. The result goes to ReloadCallback.
 */
package app.sheet.edit;

import callback.ResultCallback;

class SpreadDocument$ReloadTask implements Runnable {
    final SpreadDocument this$0;
    final String val$fileId;
    final ResultCallback val$resultCallback;

    @Override
    public void run() {
        this.this$0.open(val$fileId,false,null,new SpreadDocument$ReloadCallback(this));
    }

    SpreadDocument$ReloadTask(SpreadDocument document, String fileId, ResultCallback resultCallback) {
        super();
        this.this$0 = document;
        val$fileId = fileId;
        val$resultCallback = resultCallback;
    }
}
