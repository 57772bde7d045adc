/*
 * Starts the spreadsheet editor after the config check: SpreadEditConfigCallback runs it at once
 * when editing is free, or hands it to checkExcelFreeUse otherwise. It uses that callback's
 * MaxContext for the use count, the intent and the animated start.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import app.api.CloudManager;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

class SpreadEditOpenNewRunnable implements Runnable {
    final SpreadEditConfigCallback configCallback;
    final boolean isAddUserCount;

    SpreadEditOpenNewRunnable(SpreadEditConfigCallback configCallback, boolean isAddUserCount) {
        this.configCallback = configCallback;
        this.isAddUserCount = isAddUserCount;
    }

    @Override
    public void run() {
        // The use is counted before the editor starts; the flag comes from the config's
        // isAddUseCount and stays true when the config failed to load.
        if (this.isAddUserCount) {
            CloudManager.create(this.configCallback.max).addUseCount();
        }
        Intent intent = new Intent(this.configCallback.max.getContext(), SpreadEditActivity.class);
        // An existing SpreadEditActivity is brought forward instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.configCallback.max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }
}
