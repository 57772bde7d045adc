/*
 * Forwards the result of opening a cached cloud copy. First it asks the document held through
 * this$1 to compare its saveTime with the server's latest version for val$fileId. Then it passes
 * the open result, unchanged, to the caller's callback.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$CloudCacheCallback implements ResultCallback {
    final SpreadDocument$CloudLoadCallback this$1;

    @Override
    public void onResult(ApiResult result) {
        SpreadDocument$CloudLoadCallback load=this$1;
        load.this$0.checkCloudVersion(load.val$fileId);
        SpreadDocument$CloudLoadCallback loadCallback=this$1;
        loadCallback.this$0.callBack(loadCallback.val$callback,result);
    }

    SpreadDocument$CloudCacheCallback(SpreadDocument$CloudLoadCallback load) {
        super();
        this.this$1 = load;
    }
}
