/*
 * Dialog button listener that keeps a reference to its enclosing SpreadLayoutActivity$25 instance;
 * its onClick takes no action.
 */
package com.mimevan.excelzl.app.activity.main;

import helper.DialogHelper;

class SpreadLayoutActivity$25$3 implements DialogHelper.DialogClickListener {
    final SpreadLayoutActivity$25 this$1;
    SpreadLayoutActivity$25$3(SpreadLayoutActivity$25 outer){
        this.this$1=outer;
    }
    @Override
    public void onClick() {
    }
}
