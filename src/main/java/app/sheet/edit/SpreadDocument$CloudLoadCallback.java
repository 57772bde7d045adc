/*
 * Decides where a cloud spreadsheet is opened from once its detail has loaded. It uses a local
 * cached copy if the cache index knows one, otherwise a fresh download from the detail's URL,
 * otherwise an error for the caller. It keeps the document, the requested id and the caller's
 * callback, and the nested callbacks reach all three through this$1.
 */
package app.sheet.edit;

import callback.ResultCallback;

import cloud.CloudDocument;

import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

class SpreadDocument$CloudLoadCallback implements ResultCallback {
    final SpreadDocument this$0;
    final String val$fileId;
    final ResultCallback val$callback;

    SpreadDocument$CloudLoadCallback(SpreadDocument document, String fileId, ResultCallback callback) {
        super();
        this.this$0 = document;
        val$fileId = fileId;
        val$callback = callback;
    }

    @Override
    public void onResult(ApiResult result) {
        boolean success=result.isSuccess();
        String message="\u4e91\u8868\u683c\u52a0\u8f7d\u5931\u8d25";
        BaseManager manager;
        ResultCallback callback;
        if(success){
            // A success that carries no data ends the load here, and val$callback is not called.
            if(!result.hasData()){
                return;
            }
            CloudDocument cloudDocument=result.getDataAs(CloudDocument.class);
            String url=cloudDocument.getDownloadUrl();
            String fileKey=cloudDocument.getFileKey();
            // The cache check comes before the download, so a known cached copy is opened even
            // when a download URL is present.
            String cachePath=this.this$0.cloudIndex.findCachePath(cloudDocument);
            if(cachePath!=null){
                //优先使用本地缓存
                this.this$0.loadCloudForCache(cloudDocument,cachePath,false,new SpreadDocument$CloudCacheCallback(this));
                return;
            }
            if(this.this$0.maxContext.util().str().isNotEmpty(url)){
                this.this$0.downloadFile(url,new SpreadDocument$CloudDownloadCallback(this,cloudDocument));
                return;
            }
            // With no download URL, the error text depends on the file key. With a key the message
            // is replaced by a different fixed text; with none the default failure message set
            // above is kept. Either way only val$callback hears of it.
            if(this.this$0.maxContext.util().str().isNotEmpty(fileKey)){
                manager=this.this$0;
                callback=val$callback;
                message="\u4e91\u6587\u6863\u4e0d\u5b58\u5728";
            }
            else {
                manager=this.this$0;
                callback=val$callback;
            }
        }
        else {
            manager=this.this$0;
            callback=val$callback;
        }
        manager.callBackError(callback,message);
    }
}
