/*
 * Cancel button of the login prompt raised by FreeUseCheckCallback: it only closes the activity,
 * and only when the check was started with finishOnFail.
 */
package com.mimevan.excelzl.app.activity.base;

import dialog.DialogHelper;

class FinishOnCancelListener implements DialogHelper.DialogClickListener {
    final FreeUseCheckCallback callback;

    FinishOnCancelListener(FreeUseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        if(callback.finishOnFail) {
            callback.activity.finish();
        }
    }
}
