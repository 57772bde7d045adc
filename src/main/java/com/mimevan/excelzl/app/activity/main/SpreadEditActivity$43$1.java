package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditActivity$43$1 implements DialogHelper.DialogClickListener {
    final /* synthetic */ SpreadEditActivity$43 this$1;

    SpreadEditActivity$43$1(SpreadEditActivity$43 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Clicking this button only opens SpreadSaveAsMobileActivity; the edit screen is not finished.
     */
    @Override
    public void onClick() {
        SpreadSaveAsMobileActivity.open();
    }
}
