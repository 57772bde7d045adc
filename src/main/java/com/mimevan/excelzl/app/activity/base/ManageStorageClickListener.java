/*
 * Dialog button used on Android 11 and above when all-files access is missing: it opens the system
 * page for granting that access to this package and registers ManageStorageResultListener to
 * handle the return from it.
 */
package com.mimevan.excelzl.app.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import callback.ResultCallback;
import dialog.DialogHelper;
import max.main.android.activity.ActivityResultHost;

class ManageStorageClickListener implements DialogHelper.DialogClickListener {
    final PermissionBaseActivity activity;
    final ResultCallback callback;

    ManageStorageClickListener(PermissionBaseActivity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.parse("package:" + activity.maxContext.packageName());
        intent.setData(uri);

        // ManageStorageResultListener only reacts to 555, so the two values must stay equal.
        int requestCode = 555;

        activity.maxContext.startActivityResult(intent, requestCode);

        ActivityResultHost resultHost = activity.maxContext.getActivity(ActivityResultHost.class);
        resultHost.setActivityResult(new ManageStorageResultListener(this));
    }
}
