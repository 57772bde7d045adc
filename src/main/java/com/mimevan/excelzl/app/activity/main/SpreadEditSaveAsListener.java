/*
 * Dialog click handler whose onClick opens the SpreadSaveAsMobileActivity screen; it holds a
 * SpreadEditSaveCallback fixed at construction.
 */
package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditSaveAsListener implements DialogHelper.DialogClickListener {
    final SpreadEditSaveCallback saveCallback;

    SpreadEditSaveAsListener(SpreadEditSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick() {
        SpreadSaveAsMobileActivity.open();
    }
}
