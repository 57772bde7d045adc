/*
 * Callback that takes a pass/fail ApiResult and, on success, starts the crop screen with the Uri
 * and builder it was created with, using the same "bitmap" and "builder" extras and request code
 * as CropPictureActivity.open. On failure it calls confirmEnableStoragePermission on the activity
 * it holds instead.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.net.Uri;

import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class CropPictureResultCallback implements ResultCallback {
    final Uri uri;
    final CropPictureActivity.CropPictureBuilder builder;
    final PermissionBaseActivity baseMainActivity;
    CropPictureResultCallback(Uri uri, CropPictureActivity.CropPictureBuilder builder, PermissionBaseActivity baseMainActivity) {
        this.uri = uri;
        this.builder = builder;
        this.baseMainActivity = baseMainActivity;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if( apiResult.isSuccess() ){

            Intent intent = new Intent(PermissionBaseActivity.curr_max.getContext(), CropPictureActivity.class);
            intent.putExtra("bitmap", uri);
            intent.putExtra("builder", builder);
            PermissionBaseActivity.curr_max.startActivityResult( intent, CropPictureActivity.REQUEST_CODE );
        }else{
            baseMainActivity.confirmEnableStoragePermission();
        }
    }
}
