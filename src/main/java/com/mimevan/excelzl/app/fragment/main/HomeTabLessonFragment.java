/*
 * Lesson tab that sets the nav bar, records an entry event and makes rl_main a pull-down-only
 * refresh view around the HomeContentView in content. The first load at init uses reload(true).
 * Each pull calls reload(false) and stops the refresh animation after a fixed 500 ms delay,
 * without waiting for the reload to finish.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.andview.refreshview.XRefreshView;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.app.view.ui.HomeContentView;
import com.mimevan.excelzl.manager.app.StatisticsManager;

import max.main.ClickEvent;
import max.main.android.widget.refresh.MRefreshLayout;

import n9.RefreshHeaderView;

import util.TaskRunner;

public class HomeTabLessonFragment extends LazyLoadingFragment {

    Element content, rl_main;

    @Override
    public void onInit(ClickEvent clickEvent) {
        initNav();

        StatisticsManager.instance(maxContext).recordEvent("1013", "用户进入选课");

        XRefreshView xRefreshView = rl_main.toView(XRefreshView.class);
        RefreshHeaderView headerView = new RefreshHeaderView(maxContext.getContext());
        xRefreshView.setCustomHeaderView(headerView);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setPinnedTime(500);
        // Only pull-down refreshes: pulling up does nothing.
        xRefreshView.setEnableScrollPullUp(false);
        xRefreshView.setEnableScrollPullDown(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);

                content.toView(HomeContentView.class).reload(false);

                // stop the refresh animation after 500 ms
                maxContext.util().taskRunner().delay(500L, new TaskRunner.FinishCallback() {
                    @Override
                    public void onFinish() {
                        rl_main.refreshStop();
                    }
                });
            }
        });

        content.toView(HomeContentView.class).reload(true);

        // The same rl_main view is also cast to MRefreshLayout and given a JPHeaderView, after the
        // XRefreshView header was set above.
        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));
    }

    void initNav() {
        getBaseActivity().showNavBar("课程", false);
        getBaseActivity().getNavBar().applyDefaultStyle();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_lesson;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

}
