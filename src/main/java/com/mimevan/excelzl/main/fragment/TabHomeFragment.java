/*
 * Course tab that shows a HomeContentView inside a pull-down refresh container. onInit sets the
 * nav bar, records a stat event and sets up rl_main as an XRefreshView that allows pull-down but
 * not pull-up. It then loads the content with reload(true). Each pull-down calls reload(false) and
 * stops the refresh indicator after a fixed 500 ms delay, whether or not the reload has finished.
 */
package com.mimevan.excelzl.main.fragment;

import com.andview.refreshview.XRefreshView;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.manager.AppContainer;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.view.HomeContentView;
import com.mimevan.excelzl.main.widget.JPHeaderView;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.utils.ThreadUtils;
import m.query.widget.refresh.MQRefreshLayout;
import m.query.widget.refresh.MQRefreshViewHeader;

public class TabHomeFragment extends BaseFragment {
    @MQBindElement(R.id.content)
    ProElement content;
    @MQBindElement(R.id.rl_main)
    ProElement rl_main;

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_home;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav() {
        getBaseActivity().showNavBar("课程", false);

        getBaseActivity().getNavBar().showShadow();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public void onInit(MQElement element) {
        initNav();

        AppContainer.instance($).getStatManager().record("1013", "用户进入选课");

        XRefreshView custom_view = rl_main.toView(XRefreshView.class);

        // 设置自定义的下拉刷新头部View
        custom_view.setCustomHeaderView(new MQRefreshViewHeader($.getContext()));
        // With pinned content the list stays in place while the header is pulled;
        // setPinnedTime(500) keeps the header shown for 500 ms after refresh completes.
        custom_view.setPinnedContent(true);
        // 设置刷新完成以后，headerview固定的时间
        custom_view.setPinnedTime(500);
        // 设置上拉加载更多是否可用
        custom_view.setEnableScrollPullUp(false);
        custom_view.setEnableScrollPullDown(true);

        // 设置监听器
        custom_view.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);

                // The refresh path passes false, whereas the first load in onInit passes true.
                content.toView(HomeContentView.class).reload(false);

                // The stop is timed rather than tied to the reload's completion, so the indicator
                // always closes about 500 ms after the pull.
                $.util().thread().delayed(500L, new ThreadUtils.MQThreadDelayedListener() {
                    @Override
                    public void onFinish() {
                        rl_main.refreshStop();
                    }
                });
            }
        });

        content.toView(HomeContentView.class).reload(true);

        // The same rl_main element is also treated as an MQRefreshLayout here, and given a
        // JPHeaderView after the XRefreshView header set above.
        rl_main.toView(MQRefreshLayout.class).setCustomHeaderView(new JPHeaderView($.getContext()));
    }
}
