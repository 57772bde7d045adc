/*
 * Opens the document's current file on a worker through TaskRunner. run returns a FileInputStream,
 * or null if opening throws. onFinish hands a stream to openStream together with an
 * OpenLocalCallback. Any other value, including that null, is reported to val$resultCallback as a
 * fixed error.
 */
package app.sheet.edit;

import callback.ResultCallback;

import java.io.FileInputStream;
import java.io.InputStream;

import util.TaskRunner;

class SpreadDocument$OpenLocalTask implements TaskRunner.TaskCallback {
    final SpreadDocument this$0;
    final String val$newPath;
    final ResultCallback val$resultCallback;

    SpreadDocument$OpenLocalTask(SpreadDocument document, String newPath, ResultCallback resultCallback) {
        super();
        this.this$0 = document;
        val$newPath = newPath;
        val$resultCallback = resultCallback;
    }

    @Override
    public void onFinish(Object value) {
        if(value instanceof InputStream){
            this.this$0.openStream((InputStream) value,new SpreadDocument$OpenLocalCallback(this));
        }
        else {
            this.this$0.callBackError(val$resultCallback,"\u6253\u5f00\u5931\u8d25\uff0c\u6587\u4ef6\u5df2\u635f\u574f");
        }
    }

    @Override
    public Object run() {
        try {
            // The path comes from getFileFullName, so it is the cache file for cloud documents and
            // the local path otherwise. val$newPath is read only by OpenLocalCallback, for the
            // backup copy.
            return new FileInputStream(this.this$0.getFileFullName());
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
