package com.mimevan.excelzl.app.activity.main;

import dialog.DialogHelper;

class SpreadEditActivity$39$1 implements DialogHelper.DialogClickListener {
    final /* synthetic */ SpreadEditActivity$39 this$1;

    SpreadEditActivity$39$1(SpreadEditActivity$39 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick() {
        this.this$1.this$0.finish();
    }
}
