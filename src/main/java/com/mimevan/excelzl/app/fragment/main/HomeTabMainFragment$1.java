package com.mimevan.excelzl.app.fragment.main;

import android.view.View;

import com.mimevan.excelzl.app.activity.main.SpreadCreateActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.SpreadImportActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.MubanFilterManager;

import java.util.ArrayList;

import app.model.AppConfig;
import dialog.ActionSheetDialog;
import tab.TabEntry;
import max.main.android.widget.tab.MTabBarLayout;
import callback.ResultCallback;

/**
 * Callback that rebuilds the home tabs from an AppConfig. isExcelTempleteEnabled decides whether
 * the third tab exists and what the create button does.
 */
class HomeTabMainFragment$1 implements ResultCallback {
    final HomeTabMainFragment this$0;

    HomeTabMainFragment$1(final HomeTabMainFragment this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onResult(final ApiResult apiResult) {
        // Reset first so that a failed request leaves templates disabled.
        this.this$0.enableExcelTemplete = false;
        if (apiResult.isSuccess()) {
            final AppConfig appConfig = apiResult.getData(AppConfig.class);
            this.this$0.enableExcelTemplete = appConfig.isExcelTempleteEnabled();
        }
        final ArrayList<TabEntry> list = new ArrayList<TabEntry>();
        list.add(new MTabBarLayout.TabItem("\u6700\u8fd1", 0, 0, new CloudHistoryFragment()));
        list.add(new MTabBarLayout.TabItem("\u4e91\u8868\u683c", 0, 0, new CloudFragment()));
        final CategoryListFragment instance = CategoryListFragment.instance(Integer.parseInt("162"), true);
        instance.setHideHits(true);
        // The filter manager is created even when the template tab is left out, so onUserVisible
        // still finds it non-null.
        this.this$0.mubanFilterManager = MubanFilterManager.create(this.this$0.maxContext, instance);
        if (this.this$0.enableExcelTemplete) {
            list.add(new MTabBarLayout.TabItem("\u6a21\u677f", 0, 0, instance));
        }
        // setupTabs gets two or three tabs, depending on the flag.
        this.this$0.tab_bar_home.toView(MTabBarLayout.class).setupTabs(this.this$0.getChildFragmentManager(), list);
        // with templates enabled open the create page, otherwise offer "new" / "open local" in an action sheet
        this.this$0.ll_create_excel.click(view -> {
            if (this$0.enableExcelTemplete) {
                SpreadCreateActivity.open(this$0.maxContext);
            } else {
                final HomeTabMainFragment lambdaHost = this$0;
                // The sheet is built on the first click only and reused after that. Its listeners
                // read the field, which is assigned before the sheet can be shown.
                if (lambdaHost.actionSheetDialog == null) {
                    final ActionSheetDialog.Builder builder = ActionSheetDialog.builder(lambdaHost.maxContext);
                    // -65536 is 0xFFFF0000, which is opaque red as an ARGB int.
                    builder.setColor(-65536);
                    builder.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            lambdaHost.actionSheetDialog.dismiss();
                        }
                    });
                    builder.addItem("\u65b0\u5efa\u8868\u683c", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Each item records a statistics event (4000 or 4001), opens its
                            // activity, then dismisses the sheet.
                            StatisticsManager.instance(lambdaHost.maxContext).recordEvent("4000", "\u70b9\u51fb\u65b0\u5efa\u8868\u683c");
                            SpreadEditActivity.open(lambdaHost.maxContext);
                            lambdaHost.actionSheetDialog.dismiss();
                        }
                    });
                    builder.addItem("\u6253\u5f00\u672c\u5730", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            StatisticsManager.instance(lambdaHost.maxContext).recordEvent("4001", "\u70b9\u51fb\u672c\u5730\u8868\u683c");
                            SpreadImportActivity.open();
                            lambdaHost.actionSheetDialog.dismiss();
                        }
                    });
                    lambdaHost.actionSheetDialog = builder.build();
                }
                lambdaHost.actionSheetDialog.show();
            }
        });
    }
}
