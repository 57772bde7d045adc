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

public class HomeTabMainFragment extends LazyLoadingFragment {

    private static final int REQUESTCODE_FROM_FRAGMENT = 592;


    Element tab_bar_home, ll_create_excel, ll_main_box;

    ActionSheetDialog actionSheetDialog;

    MubanFilterManager mubanFilterManager;

    boolean enableExcelTemplete;

    @Override
    public void onInit(ClickEvent clickEvent) {

        // The activity nav bar is hidden on this tab, so the box is pushed down by the status bar
        // height.
        ll_main_box.marginTop(maxContext.statusHeight());

        tab_bar_home.toView(HeaderTabLayout.class).setBarBackgroundResource(R.color.white);
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorColor(maxContext.colorResId(R.color.colorPunct));
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorMargin(0, 0, 0, 10);

        tab_bar_home.toView(HeaderTabLayout.class).setContentBelow(true);
        tab_bar_home.toView(HeaderTabLayout.class).showBottomShadow();

        ArrayList<TabEntry> mTabBarItemEntities = new ArrayList<>();
        mTabBarItemEntities.add(new MTabBarLayout.TabItem("最近", 0, 0, new CloudHistoryFragment()));
        mTabBarItemEntities.add(new MTabBarLayout.TabItem("云表格", 0, 0, new CloudFragment()));

        // Category 162 backs the third tab. Hit counts are hidden before it goes to the filter
        // manager and the tab bar.
        CategoryListFragment categoryListFragment = CategoryListFragment.instance(Integer.parseInt("162"), true);
        categoryListFragment.setHideHits(true);

        // This is the manager that onUserVisible rebinds, so it must be created here, in onInit.
        mubanFilterManager = MubanFilterManager.create(maxContext, categoryListFragment);

        mTabBarItemEntities.add(new MTabBarLayout.TabItem("模板", 0, 0, categoryListFragment));

        tab_bar_home.toView(MTabBarLayout.class).setupTabs(getChildFragmentManager(), mTabBarItemEntities);

        ll_create_excel.click(view -> {
            SpreadCreateActivity.open(maxContext);
        });

        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);

        AppManager.instance(maxContext).fetchConfig(new HomeTabMainFragment$1(this));
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_main;
    }

    @Override
    public void onUserVisible() {

        // Hidden again on every show because other tabs bring the activity nav bar back with their
        // own titles.
        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);


        // mubanFilterManager is set only in onInit, so it is still null if this runs first.
        if(mubanFilterManager != null) {
            mubanFilterManager.bindHeaderViews();
        }
    }

}
