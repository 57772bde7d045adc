/*
 * Shows the user's cloud spreadsheets in a CloudFragment and turns the nav bar's right text into
 * an edit control. The first tap switches the fragment's adapter into edit mode. Later taps select
 * all items, or clear the selection when everything is already checked.
 */
package com.mimevan.excelzl.app.activity.main;

import app.api.AuthManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CloudFragment;

import max.main.ClickEvent;

public class CloudActivity extends PermissionBaseActivity {
    CloudFragment fragment;

    public static void open() {
        // The activity opens only when requireLogin returns true.
        if(AuthManager.create(curr_max).requireLogin()) {
            com.mimevan.excelzl.app.activity.base.PermissionBaseActivity.open(CloudActivity.class);
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_cloud;
    }

    @Override
    protected void onInit() {
        showNavBar("我的云表格", true);
        getNavBar().setRightText("编辑");
        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // With no items, the tap only shows a toast and edit mode is never entered.
                if(fragment.getAdapter().getDataSize() == 0) {
                    maxContext.toast("暂无文档可编辑");
                    return;
                }

                if(fragment.getAdapter().isEditMode()) {
                    if(fragment.getAdapter().isCheckedAll()) {
                        fragment.getAdapter().clearChecked();
                    } else {
                        fragment.getAdapter().checkedAll();
                    }
                } else {
                    fragment.getAdapter().setEditMode(true);
                }
            }
        });

        // The listener reads fragment only when clicked, so assigning it after the listener is
        // registered still works.
        fragment = new CloudFragment();
        maxContext.replaceFragment(R.id.fl_main, fragment);
    }
}
