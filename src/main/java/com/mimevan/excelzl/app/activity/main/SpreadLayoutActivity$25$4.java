/*
 * Dialog button listener that, when clicked, sets searchConfirm to false on the
 * SpreadLayoutActivity reached through its enclosing SpreadLayoutActivity$25 instance.
 */
package com.mimevan.excelzl.app.activity.main;

import helper.DialogHelper;

class SpreadLayoutActivity$25$4 implements DialogHelper.DialogClickListener {
    final SpreadLayoutActivity$25 this$1;
    SpreadLayoutActivity$25$4(SpreadLayoutActivity$25 outer){
        this.this$1=outer;
    }
    @Override
    public void onClick() {
        this.this$1.this$0.searchConfirm=false;
    }
}
