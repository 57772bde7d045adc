/*
 * Shows recently opened files in a CloudHistoryFragment, with the nav bar's right text acting as
 * an edit control. The first tap enables edit mode on the history adapter. Later taps select all
 * items, or clear the selection when everything is already checked.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CloudHistoryFragment;

import max.main.ClickEvent;

public class CloudHistoryActivity extends PermissionBaseActivity {
    CloudHistoryFragment fragment;

    public static void open() {
        // Unlike CloudActivity.open, this opens without any login check.
        PermissionBaseActivity.open(CloudHistoryActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_cloud_history;
    }

    @Override
    protected void onInit() {
        showNavBar("最近打开的文件", true);
        getNavBar().setRightText("编辑");
        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // An empty list gets a toast and leaves edit mode off.
                if(fragment.getExcelHistoryAdapter().getDataSize() == 0) {
                    maxContext.toast("暂无文档可编辑");
                    return;
                }

                if(fragment.getExcelHistoryAdapter().isEditMode()) {
                    if(fragment.getExcelHistoryAdapter().isCheckedAll()) {
                        fragment.getExcelHistoryAdapter().clearChecked();
                    } else {
                        fragment.getExcelHistoryAdapter().checkedAll();
                    }
                } else {
                    fragment.getExcelHistoryAdapter().setEditMode(true);
                }
            }
        });

        // Assigned after the click listener is set up; the listener reads it only at tap time.
        fragment = new CloudHistoryFragment();
        maxContext.replaceFragment(R.id.fl_main, fragment);
    }
}
