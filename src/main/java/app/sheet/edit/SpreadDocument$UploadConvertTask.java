/*
 * Turns the saved copy into an upload. run reads the whole file at val$fileId, encodes it with the
 * base64 utility and returns the text, or null on any exception; try-with-resources closes the
 * stream either way. onFinish packs that text with the chosen name, file type, save time and size
 * into an UploadFileModel and uploads it.
 */
package app.sheet.edit;

import java.io.FileInputStream;

import upload.UploadFileModel;

import util.TaskRunner;

class SpreadDocument$UploadConvertTask implements TaskRunner.TaskCallback {
    final SpreadDocument$UploadCallback this$1;

    SpreadDocument$UploadConvertTask(SpreadDocument$UploadCallback upload) {
        super();
        this.this$1 = upload;
    }

    @Override
    public void onFinish(Object value) {
        if(value!=null){
            UploadFileModel uploadFile=new UploadFileModel(this$1.this$0.maxContext);
            uploadFile.setName(this$1.val$name);
            uploadFile.setFileType(this$1.this$0.getFileType());
            uploadFile.setSaveTime(this$1.this$0.getSaveTime());
            // setFile receives the encoded file content, not a file path.
            uploadFile.setFile((String) value);
            uploadFile.setFileSize(this$1.this$0.fileSize);
            this$1.this$0.cloudApi.upload(uploadFile,new SpreadDocument$UploadResultCallback(this));
        }
        else {
            // A null value means reading or encoding failed. Through callSaveCloudFail the copy is
            // deleted, needSave is set, the cloud flag is restored and a fixed error is reported.
            SpreadDocument$UploadCallback upload=this$1;
            upload.this$0.callSaveCloudFail(upload.val$fileId,"\u6587\u4ef6\u8f6c\u6362\u5931\u8d25",upload.val$wasCloud,upload.val$callback);
        }
    }

    @Override
    public Object run() {
        //读取文件内容并编码后上传
        try (FileInputStream stream=new FileInputStream(this$1.val$fileId)) {
            return this$1.this$0.maxContext.util().base64().encode(this$1.this$0.maxContext.util().io().readBytes(stream));
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
