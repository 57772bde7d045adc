/*
 * Button of the alert DataStatusCallback shows when the loaded model is disabled: opens the VIP
 * screen and closes the activity if the original check asked for finishOnFail.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.app.activity.main.VipActivity;

import dialog.DialogHelper;

class VipDialogClickListener implements DialogHelper.DialogClickListener {
    final DataStatusCallback dataStatusCallback;
    VipDialogClickListener(DataStatusCallback dataStatusCallback) {
        this.dataStatusCallback = dataStatusCallback;
    }

    @Override
    public void onClick() {
        VipActivity.open();
        if(dataStatusCallback.loadDataCallback.finishOnFail) {
            dataStatusCallback.loadDataCallback.activity.finish();
        }
    }
}
