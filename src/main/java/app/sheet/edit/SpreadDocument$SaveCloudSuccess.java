/*
 * Ends a successful cloud save once syncDetail answers. The sync result itself is not inspected,
 * so the caller is told of success whatever the sync returned.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$SaveCloudSuccess implements ResultCallback {
    final SpreadDocument$SaveCloudResultCallback this$3;

    SpreadDocument$SaveCloudSuccess(SpreadDocument$SaveCloudResultCallback result) {
        super();
        this.this$3 = result;
    }

    @Override
    public void onResult(ApiResult result) {
        SpreadDocument$SaveCloudCallback save=this$3.this$2.this$1;
        save.this$0.callBackSuccess(save.val$callback);
    }
}
