/*
 * Closes the edit screen once the user confirms the open-failure alert, reaching the activity
 * through the callback that showed that alert.
 */
package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditOpenFailListener implements DialogHelper.DialogClickListener {
    final SpreadEditOpenCallback openCallback;

    SpreadEditOpenFailListener(SpreadEditOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void onClick() {
        this.openCallback.activity.finish();
    }
}
