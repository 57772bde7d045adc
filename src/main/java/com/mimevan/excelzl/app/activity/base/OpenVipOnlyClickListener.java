/*
 * Button of the alert shown when no free use is left: opens the VIP screen and, if finishOnFail
 * was requested, closes the current activity.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.app.activity.main.VipActivity;

import dialog.DialogHelper;

class OpenVipOnlyClickListener implements DialogHelper.DialogClickListener {
    final FreeUseCheckCallback callback;

    OpenVipOnlyClickListener(FreeUseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        VipActivity.open();
        if(callback.finishOnFail) {
            callback.activity.finish();
        }
    }
}
