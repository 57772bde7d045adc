/*
 * Writes the workbook to val$fileId on a worker and then reports the outcome. run saves the
 * workbook and records the local file info for non-cloud documents. It then clears needSave,
 * stamps saveTime in seconds and refreshes fileSize, returning TRUE, or FALSE if anything throws.
 * onFinish sends success or a fixed error message to val$callback.
 */
package app.sheet.edit;

import callback.ResultCallback;

import java.io.File;

import util.TaskRunner;

class SpreadDocument$SaveLocalTask implements TaskRunner.TaskCallback {
    final SpreadDocument this$0;
    final String val$fileId;
    final ResultCallback val$callback;

    @Override
    public void onFinish(Object value) {
        if((Boolean) value){
            // A newly created local workbook waits until its save time reaches history before
            // success is reported. A created workbook saved to the cloud loses its created flag
            // instead, so its next saveChanges takes the cloud branch rather than save-as.
            if(this.this$0.isCreateExcel()){
                if(!this.this$0.isCloud()){
                    this.this$0.persistSaveTime(new SpreadDocument$SaveLocalRunnable(this));
                    return;
                }
                this.this$0.createExcel=false;
            }
            this.this$0.callBackSuccess(val$callback);
        }
        else {
            this.this$0.callBackError(val$callback,"\u4fdd\u5b58\u5931\u8d25");
        }
    }

    @Override
    public Object run() {
        try {
            this.this$0.getWorkbook().save(val$fileId);
            // For cloud documents this step is skipped, so a write to a cache or upload copy does
            // not replace localPath, fileName or fileType.
            if(!this.this$0.isCloud()){
                this.this$0.setLocalFileInfo(val$fileId);
            }
            SpreadDocument document=this.this$0;
            document.needSave=false;
            // saveTime is in seconds, matching openTime and the fallback in setLocalFileInfo,
            // which divides the file's modification time in milliseconds by 1000.
            document.saveTime=document.maxContext.util().date().seconds();
            File file=new File(val$fileId);
            // If the written file cannot be found, fileSize keeps its previous value.
            if(file.exists()){
                this.this$0.fileSize=file.length();
            }
            return Boolean.TRUE;
        } catch (Exception e){
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    SpreadDocument$SaveLocalTask(SpreadDocument document, String fileId, ResultCallback callback) {
        super();
        this.this$0 = document;
        val$fileId = fileId;
        val$callback = callback;
    }
}
