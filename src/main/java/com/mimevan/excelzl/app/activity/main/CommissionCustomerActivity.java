/*
 * Shows the user's customers split into a first-level tab and a second-level tab. onInit creates
 * both fragments up front, then requests commission info. The tabs are built only when that result
 * is successful and carries data, and their titles include the counts. The tabs are then handed to
 * the tab bar together with the support fragment manager. If the request fails or returns no data,
 * the tab bar receives no tabs.
 */
package com.mimevan.excelzl.app.activity.main;

import data.CommissionInfo;

import app.api.CommissionManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CommissionCustomerFragment;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.ArrayList;

import tab.TabEntry;
import max.main.android.widget.tab.MTabBarLayout;
import callback.ResultCallback;

public class CommissionCustomerActivity extends PermissionBaseActivity {

    public static void open(){
        PermissionBaseActivity.open(CommissionCustomerActivity.class);
    }

    Element tab_bar_main;

    CommissionManager commissionManager;

    CommissionCustomerFragment commission1CustomerFragment;
    CommissionCustomerFragment commission2CustomerFragment;

    @Override
    protected void onInit() {
        showNavBar("我的客户", true);

        commissionManager = CommissionManager.create(maxContext);

        // The first argument of each instance call matches the level of the tab the fragment is
        // placed under: 1 for the first tab, 2 for the second.
        commission1CustomerFragment = CommissionCustomerFragment.instance(1, 0);
        commission2CustomerFragment = CommissionCustomerFragment.instance(2, 0);

        commissionManager.loadInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.hasData() && result.isSuccess()){
                    CommissionInfo i = result.getData(CommissionInfo.class);

                    // The title embeds the count inside full-width brackets, so a count of 3 gives
                    // "一级客户（3）".
                    MTabBarLayout.TabItem item_1 = new MTabBarLayout.TabItem("一级客户（"+i.getFirstLevelCount()+"）", 0, 0, commission1CustomerFragment);

                    MTabBarLayout.TabItem item_2 = new MTabBarLayout.TabItem("二级客户（"+i.getSecondLevelCount()+"）", 0, 0, commission2CustomerFragment);

                    ArrayList<TabEntry> tabs = new ArrayList<>();
                    tabs.add(item_1);
                    tabs.add(item_2);

                    // Tabs appear in the order they were added to the list, first level then
                    // second level.
                    tab_bar_main.toView(MTabBarLayout.class).setTabs(getSupportFragmentManager(), tabs);
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_customer;
    }
}
