/*
 * Runnable that, when run, passes the held activity's et_excel element to that activity's
 * maxContext.inputShow.
 */
package com.mimevan.excelzl.app.activity.main;

class SpreadLayoutActivity$39 implements Runnable {
    final SpreadLayoutActivity this$0;
    SpreadLayoutActivity$39(SpreadLayoutActivity activity){
        this.this$0=activity;
    }
    @Override
    public void run() {
        this.this$0.maxContext.inputShow(this.this$0.et_excel);
    }
}
