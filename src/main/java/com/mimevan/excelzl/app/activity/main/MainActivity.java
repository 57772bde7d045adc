/*
 * Builds the home screen from six tabs, each with a label, a selected icon, an unselected icon and
 * a fragment instance. It hands them to the MTabBarLayout together with the support fragment
 * manager. The order in which the tabs are added fixes their indexes, and showJiqaio depends on
 * that order through TAB_JIQIAO. onInit also turns on the back-press confirmation and reports a
 * daily-open statistic.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.HomeTabCurrentFragment;
import com.mimevan.excelzl.app.fragment.main.HomeTabJiqiaoListFragment;
import com.mimevan.excelzl.app.fragment.main.HomeTabLessonFragment;
import com.mimevan.excelzl.app.fragment.main.HomeTabMainFragment;
import com.mimevan.excelzl.app.fragment.main.HomeTabMyFragment;
import com.mimevan.excelzl.app.fragment.main.HomeTabResourceFragment;
import com.mimevan.excelzl.manager.app.StatisticsManager;

import java.util.ArrayList;

import max.main.android.widget.tab.MTabBarLayout;
import tab.TabEntry;

/**
 * The main screen: the home tabs in a bottom tab bar. Each tab sets the title bar itself when it
 * is shown. Back asks before leaving the app.
 */
public class MainActivity extends PermissionBaseActivity {

    /**
     * This is an index into the list built in onInit: 0 表格, 1 最近, 2 课程, 3 小技巧. Moving or inserting
     * a tab before the tips tab requires changing this value.
     */
    static final int TAB_JIQIAO = 3;

    Element tab_bar_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInit() {
        ArrayList<TabEntry> tabs = new ArrayList<>();
        tabs.add(new MTabBarLayout.TabItem("表格", R.mipmap.tab_excel_selected, R.mipmap.tab_excel, new HomeTabMainFragment()));
        tabs.add(new MTabBarLayout.TabItem("最近", R.mipmap.tab_current_selected, R.mipmap.tab_current, new HomeTabCurrentFragment()));
        tabs.add(new MTabBarLayout.TabItem("课程", R.mipmap.tab_lesson_selected, R.mipmap.tab_lesson, new HomeTabLessonFragment()));
        tabs.add(new MTabBarLayout.TabItem("小技巧", R.mipmap.tab_jiqiao_selected, R.mipmap.tab_jiqiao, new HomeTabJiqiaoListFragment()));
        tabs.add(new MTabBarLayout.TabItem("资源", R.mipmap.tab_resource_selected, R.mipmap.tab_resource, new HomeTabResourceFragment()));
        tabs.add(new MTabBarLayout.TabItem("我的", R.mipmap.tab_my_selected, R.mipmap.tab_my, new HomeTabMyFragment()));
        tab_bar_main.toView(MTabBarLayout.class).setupTabs(getSupportFragmentManager(), tabs);

        setPressBackReviewFinishApp(true);

        // This is sent on every onInit, not once per day, so any daily limit is up to
        // StatisticsManager.
        StatisticsManager.instance(maxContext).reportDailyOpen();
    }

    /**
     * Switches to the tips tab (a banner's "jiqiao" link).
     */
    public void showJiqaio() {
        // Works only after onInit has set up the tabs on tab_bar_main.
        tab_bar_main.toView(MTabBarLayout.class).setCurrentTab(TAB_JIQIAO);
    }
}
