package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditActivity$43$2 implements DialogHelper.DialogClickListener {
    final /* synthetic */ SpreadEditActivity$43 this$1;

    SpreadEditActivity$43$2(SpreadEditActivity$43 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Left empty, so clicking this button runs no action of its own.
     */
    @Override
    public void onClick() {
    }
}
