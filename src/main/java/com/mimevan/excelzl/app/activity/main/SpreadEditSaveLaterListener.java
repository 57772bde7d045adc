/*
 * Answers the "以后再保存" button of the save warning; clicking it does nothing, so nothing is saved.
 */
package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditSaveLaterListener implements DialogHelper.DialogClickListener {
    final SpreadEditSaveCallback saveCallback;

    SpreadEditSaveLaterListener(SpreadEditSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick() {
    }
}
