/*
 * Free-trial button of the new-user dialog: starts the cloud free-use load with the task, flag and
 * message kept in the FreeUseCheckCallback.
 */
package com.mimevan.excelzl.app.activity.base;

import dialog.DialogHelper;

class RetryFreeUseClickListener implements DialogHelper.DialogClickListener {
    final FreeUseCheckCallback callback;

    RetryFreeUseClickListener(FreeUseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        callback.activity.loadDataThenRun(callback.runnable, callback.finishOnFail, callback.message, callback.authManager);
    }
}
