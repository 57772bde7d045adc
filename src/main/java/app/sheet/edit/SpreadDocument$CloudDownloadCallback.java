/*
 * Receives the outcome of downloading a cloud spreadsheet into a randomly named local file. On
 * success the result data is that local path, which goes to loadCloudForCache with initFirstSheet
 * true and the caller's callback. On failure the caller's callback gets a fixed error message.
 */
package app.sheet.edit;

import callback.ResultCallback;

import cloud.CloudDocument;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$CloudDownloadCallback implements ResultCallback {
    final SpreadDocument$CloudLoadCallback this$1;
    final CloudDocument val$cloudDocument;

    SpreadDocument$CloudDownloadCallback(SpreadDocument$CloudLoadCallback load, CloudDocument cloudDocument) {
        super();
        this.this$1 = load;
        val$cloudDocument = cloudDocument;
    }

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            String path=result.getDataAs(String.class);
            SpreadDocument$CloudLoadCallback load=this$1;
            load.this$0.loadCloudForCache(val$cloudDocument,path,true,load.val$callback);
        }
        else {
            SpreadDocument$CloudLoadCallback load=this$1;
            load.this$0.callBackError(load.val$callback,"\u4e91\u6587\u6863\u4e0d\u5b58\u5728");
        }
    }
}
