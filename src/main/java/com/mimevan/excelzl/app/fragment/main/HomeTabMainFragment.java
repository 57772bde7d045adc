/*
 * Main home tab with a tab bar holding a history fragment, a cloud fragment and a template
 * category list, plus a create button. onInit builds all three tabs at once and then asks
 * AppManager for the app config. ConfigTabsCallback then rebuilds the tabs and rebinds the create
 * button from the result. With templates enabled, the template tab stays and the button opens the
 * create screen. Otherwise the tab is left out and the button opens an action sheet to start a new
 * sheet or open a local one. The nav bar is hidden on init and each time the tab becomes visible.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.SpreadCreateActivity;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;
import com.mimevan.excelzl.app.view.widget.header.HeaderTabLayout;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.main.ui.MubanFilterManager;

import java.util.ArrayList;

import dialog.ActionSheetDialog;
import tab.TabEntry;

import max.main.ClickEvent;
import max.main.android.widget.tab.MTabBarLayout;
import android.view.View;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.SpreadImportActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import app.model.AppConfig;
import callback.ResultCallback;
import android.graphics.Color;

public class HomeTabMainFragment extends LazyLoadingFragment {

    private static final int REQUESTCODE_FROM_FRAGMENT = 592;


    Element tab_bar_home, ll_create_excel, ll_main_box;

    /**
     * Created on the first tap that needs it, in the callback's click handler.
     */
    ActionSheetDialog actionSheetDialog;

    /**
     * Tied to the template category list. The callback replaces it with a manager for its new
     * list, so onUserVisible binds the current one.
     */
    MubanFilterManager mubanFilterManager;

    /**
     * Written only by ConfigTabsCallback. It stays false unless a successful config enables
     * templates.
     */
    boolean enableExcelTemplete;

    @Override
    public void onInit(ClickEvent clickEvent) {

        // Shifts the content below the status bar, since this tab hides the nav bar.
        ll_main_box.marginTop(maxContext.statusHeight());

        tab_bar_home.toView(HeaderTabLayout.class).setBarBackgroundResource(R.color.white);
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorColor(maxContext.colorResId(R.color.colorPunct));
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorMargin(0, 0, 0, 10);

        tab_bar_home.toView(HeaderTabLayout.class).setContentBelow(true);
        tab_bar_home.toView(HeaderTabLayout.class).showBottomShadow();

        ArrayList<TabEntry> mTabBarItemEntities = new ArrayList<>();
        mTabBarItemEntities.add(new MTabBarLayout.TabItem("最近", 0, 0, new CloudHistoryFragment()));
        mTabBarItemEntities.add(new MTabBarLayout.TabItem("云表格", 0, 0, new CloudFragment()));

        // Category id 162 is parsed from a string, and the callback uses the same value again.
        CategoryListFragment categoryListFragment = CategoryListFragment.instance(Integer.parseInt("162"), true);
        categoryListFragment.setHideHits(true);

        mubanFilterManager = MubanFilterManager.create(maxContext, categoryListFragment);

        mTabBarItemEntities.add(new MTabBarLayout.TabItem("模板", 0, 0, categoryListFragment));

        // These tabs show only until the config result arrives and the callback sets up a new
        // list.
        tab_bar_home.toView(MTabBarLayout.class).setupTabs(getChildFragmentManager(), mTabBarItemEntities);

        ll_create_excel.click(view -> {
            SpreadCreateActivity.open(maxContext);
        });

        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);

        // The callback keeps a reference to this fragment and writes its fields and views directly
        // when the result comes back.
        AppManager.instance(maxContext).fetchConfig(new ConfigTabsCallback(this));
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_main;
    }

    @Override
    public void onUserVisible() {

        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);


        // Null until onInit has run.
        if(mubanFilterManager != null) {
            mubanFilterManager.bindHeaderViews();
        }
    }

    /**
     * Applies the config result: it decides whether templates are enabled, rebuilds the tab list
     * with new fragment instances and replaces the create button's click handler set in onInit.
     */
    static class ConfigTabsCallback implements ResultCallback {
        final HomeTabMainFragment fragment;

        ConfigTabsCallback(final HomeTabMainFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onResult(final ApiResult apiResult) {
            // Reset first, so a failed fetch leaves out the template tab and makes the button use
            // the action sheet.
            this.fragment.enableExcelTemplete = false;
            if (apiResult.isSuccess()) {
                final AppConfig appConfig = apiResult.getData(AppConfig.class);
                this.fragment.enableExcelTemplete = appConfig.isExcelTempleteEnabled();
            }
            final ArrayList<TabEntry> list = new ArrayList<TabEntry>();
            list.add(new MTabBarLayout.TabItem("\u6700\u8fd1", 0, 0, new CloudHistoryFragment()));
            list.add(new MTabBarLayout.TabItem("\u4e91\u8868\u683c", 0, 0, new CloudFragment()));
            final CategoryListFragment instance = CategoryListFragment.instance(Integer.parseInt("162"), true);
            instance.setHideHits(true);
            // A new manager is created even when the template tab is left out of the list.
            this.fragment.mubanFilterManager = MubanFilterManager.create(this.fragment.maxContext, instance);
            if (this.fragment.enableExcelTemplete) {
                list.add(new MTabBarLayout.TabItem("\u6a21\u677f", 0, 0, instance));
            }
            this.fragment.tab_bar_home.toView(MTabBarLayout.class).setupTabs(this.fragment.getChildFragmentManager(), list);
            // with templates enabled open the create page, otherwise offer "new" / "open local" in an action sheet
            this.fragment.ll_create_excel.click(view -> {
                if (fragment.enableExcelTemplete) {
                    SpreadCreateActivity.open(fragment.maxContext);
                } else {
                    // The dialog is built once and reused on later taps. Its listeners read
                    // fragment.actionSheetDialog when clicked, by which time build has assigned
                    // it.
                    if (fragment.actionSheetDialog == null) {
                        final ActionSheetDialog.Builder builder = ActionSheetDialog.builder(fragment.maxContext);
                        builder.setColor(Color.RED);
                        builder.setCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                fragment.actionSheetDialog.dismiss();
                            }
                        });
                        builder.addItem("\u65b0\u5efa\u8868\u683c", new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                StatisticsManager.instance(fragment.maxContext).recordEvent("4000", "\u70b9\u51fb\u65b0\u5efa\u8868\u683c");
                                SpreadEditActivity.open(fragment.maxContext);
                                fragment.actionSheetDialog.dismiss();
                            }
                        });
                        builder.addItem("\u6253\u5f00\u672c\u5730", new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                StatisticsManager.instance(fragment.maxContext).recordEvent("4001", "\u70b9\u51fb\u672c\u5730\u8868\u683c");
                                SpreadImportActivity.open();
                                fragment.actionSheetDialog.dismiss();
                            }
                        });
                        fragment.actionSheetDialog = builder.build();
                    }
                    fragment.actionSheetDialog.show();
                }
            });
        }
    }
}
