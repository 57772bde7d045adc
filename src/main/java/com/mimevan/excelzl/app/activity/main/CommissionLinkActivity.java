/*
 * Shows the promotion link from the loaded commission info and copies it to the clipboard when its
 * row is tapped. onInit creates a CommissionManager and loads the info. On success it puts the
 * link into tv_link and wires ll_link's click. On failure the activity finishes.
 */
package com.mimevan.excelzl.app.activity.main;

import data.CommissionInfo;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import app.api.CommissionManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import callback.ResultCallback;

public class CommissionLinkActivity extends PermissionBaseActivity {

    Element ll_link;
    Element tv_link;
    CommissionManager commissionManager;

    public static void open() {
        open(CommissionLinkActivity.class);
    }
    @Override
    protected int onLayout() {
        return R.layout.activity_commission_link;
    }

    @Override
    protected void onInit() {
        showNavBar("链接推广", true);

        commissionManager = CommissionManager.create(maxContext);

        commissionManager.loadInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                if (result.isSuccess()) {

                    CommissionInfo commissionInfo = result.getData(CommissionInfo.class);

                    tv_link.text(commissionInfo.getLink());

                    // The click copies the link captured from this load, not the text currently in
                    // tv_link, and confirms with a toast.
                    ll_link.click(event -> {
                        maxContext.clipboardText(commissionInfo.getLink());
                        maxContext.toast("推广链接复制成功！");
                    });

                } else {
                    finish();
                }

            }
        });

    }
}
