/*
 * Confirm button of the login prompt from FreeUseCheckCallback: opens the login screen, then
 * closes this activity when the check was started with finishOnFail set.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.app.activity.main.LoginActivity;

import dialog.DialogHelper;

class OpenLoginThenFinishListener implements DialogHelper.DialogClickListener {

    final FreeUseCheckCallback callback;

    OpenLoginThenFinishListener(FreeUseCheckCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick() {
        LoginActivity.open();
        if(callback.finishOnFail) {
            callback.activity.finish();
        }

    }
}
