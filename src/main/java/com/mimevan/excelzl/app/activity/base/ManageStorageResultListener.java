/*
 * Handles the return from the all-files access settings page opened by ManageStorageClickListener.
 * If access is now granted it moves on to the camera check with the same callback, so the caller
 * hears only the final outcome; otherwise it reports a code 0 result directly.
 */
package com.mimevan.excelzl.app.activity.base;

import android.content.Intent;
import android.os.Environment;

import com.mimevan.excelzl.manager.base.ApiResult;

import max.main.android.activity.ActivityResultHost;

class ManageStorageResultListener implements ActivityResultHost.ActivityResultListener {
    final ManageStorageClickListener manageStorageClickListener;
    ManageStorageResultListener(ManageStorageClickListener manageStorageClickListener) {
        this.manageStorageClickListener = manageStorageClickListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored and the callback is not called.
        if(requestCode == 555) {

            if (Environment.isExternalStorageManager()) {

                manageStorageClickListener.activity.
                        gainTakePhotoPermissions(manageStorageClickListener.callback);
            }
            else {
                // 申请没有到权限

                ApiResult result = new ApiResult();
                result.setCode(0);
                result.setMessage("用户没有获取存储权限");

                manageStorageClickListener.callback.onResult(result);
            }

        }
    }
}
