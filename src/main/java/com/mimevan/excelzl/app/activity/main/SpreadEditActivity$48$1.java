package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import app.api.CloudManager;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

class SpreadEditActivity$48$1 implements Runnable {
    final /* synthetic */ SpreadEditActivity$48 this$1;
    final /* synthetic */ boolean val$isAddUserCount;

    SpreadEditActivity$48$1(SpreadEditActivity$48 this$1, boolean z) {
        this.this$1 = this$1;
        this.val$isAddUserCount = z;
    }

    @Override
    public void run() {
        // The use count is added only when the caller asked for it; the edit screen opens either
        // way.
        if (this.val$isAddUserCount) {
            CloudManager.create(this.this$1.val$max).addUseCount();
        }
        Intent intent = new Intent(this.this$1.val$max.getContext(), SpreadEditActivity.class);
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing SpreadEditActivity is brought
        // forward instead of a new one being stacked.
        intent.addFlags(131072);
        this.this$1.val$max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }
}
