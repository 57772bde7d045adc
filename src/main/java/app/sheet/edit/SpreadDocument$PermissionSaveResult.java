/*
 * Reports the outcome of a local save made after the permission check. On success it starts
 * persisting the save time, and then, through PermissionSaveRunnable, the size. The caller's
 * callback receives the raw result in both cases, without waiting for those history writes.
 */
package app.sheet.edit;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class SpreadDocument$PermissionSaveResult implements ResultCallback {
    final SpreadDocument$PermissionSaveCallback this$1;

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()){
            this$1.this$0.persistSaveTime(new SpreadDocument$PermissionSaveRunnable(this));
        }
        SpreadDocument$PermissionSaveCallback permission=this$1;
        permission.this$0.callBack(permission.val$callback,result);
    }

    SpreadDocument$PermissionSaveResult(SpreadDocument$PermissionSaveCallback permission) {
        super();
        this.this$1 = permission;
    }
}
