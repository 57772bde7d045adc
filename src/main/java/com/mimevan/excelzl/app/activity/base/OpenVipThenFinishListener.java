/*
 * VIP button of the new-user choice dialog: opens the VIP screen instead of spending the free use,
 * and closes the activity when finishOnFail is set.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.app.activity.main.VipActivity;

import dialog.DialogHelper;

class OpenVipThenFinishListener implements DialogHelper.DialogClickListener {
    final FreeUseCheckCallback callback;
    OpenVipThenFinishListener(FreeUseCheckCallback callback) {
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
