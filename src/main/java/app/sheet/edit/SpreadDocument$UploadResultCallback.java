/*
 * Completes a first upload to the cloud. On success it builds a CloudDocument from the returned id
 * and name plus the document's type and save time, and resets openTime. It then switches the
 * document to that cloud file, with the uploaded copy as its cache path, reloads the detail and
 * reports the CloudFile to the caller. On failure the copy is deleted, needSave is set, the cloud
 * flag is restored and the server's message is reported.
 */
package app.sheet.edit;

import callback.ResultCallback;

import cloud.CloudDocument;
import cloud.CloudFile;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$UploadResultCallback implements ResultCallback {
    final SpreadDocument$UploadConvertTask this$2;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            //上传文件成功
            CloudFile cloudFile=result.getDataAs(CloudFile.class);
            CloudDocument cloudDocument=new CloudDocument(this$2.this$1.this$0.maxContext);
            cloudDocument.setId(cloudFile.getId());
            cloudDocument.setName(cloudFile.getName());
            cloudDocument.setFileType(this$2.this$1.this$0.getFileType());
            cloudDocument.setSaveTime(this$2.this$1.this$0.getSaveTime());
            SpreadDocument document=this$2.this$1.this$0;
            document.openTime=document.maxContext.util().date().seconds();
            SpreadDocument$UploadCallback upload=this$2.this$1;
            // openCloudFile runs val$runnable only after the cache path and save time have been
            // written to history in the background, so that runnable may run after the caller's
            // callback below.
            upload.this$0.openCloudFile(cloudDocument,upload.val$fileId,true,upload.val$runnable);
            this$2.this$1.this$0.cloudApi.loadDetail(cloudFile.getId(),true,null);
            SpreadDocument$UploadCallback uploadCallback=this$2.this$1;
            uploadCallback.this$0.callBackSuccessResult(uploadCallback.val$callback,cloudFile);
        }
        else {
            SpreadDocument$UploadCallback upload=this$2.this$1;
            SpreadDocument document=upload.this$0;
            String path=upload.val$fileId;
            String message=result.getMessage();
            SpreadDocument$UploadCallback uploadCallback=this$2.this$1;
            document.callSaveCloudFail(path,message,uploadCallback.val$wasCloud,uploadCallback.val$callback);
        }
    }

    SpreadDocument$UploadResultCallback(SpreadDocument$UploadConvertTask task) {
        super();
        this.this$2 = task;
    }
}
