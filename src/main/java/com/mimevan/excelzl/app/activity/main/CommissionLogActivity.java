/*
 * Shows commission log entries page by page, with pull-to-refresh and load-more. onInit gives
 * rv_list a LinearLayoutManager and creates a RefreshManager for it with the log adapter type and
 * a custom footer. It then sets a custom header on the MRefreshLayout and requests the first page.
 * The refresh and load-more callbacks both go through load, which asks loadLogs for the page index
 * and size the RefreshManager reports. load then hands the outcome back to the RefreshManager
 * through loadData or loadFailed.
 */
package com.mimevan.excelzl.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.CommissionLogAdapater;
import app.api.CommissionManager;
import callback.ResultCallback;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;

public class CommissionLogActivity extends PermissionBaseActivity {

    Element rl_list;
    Element rv_list;

    CommissionManager commissionManager;

    RefreshManager<CommissionLogAdapater> refreshManager;

    public static void open() {
        open(CommissionLogActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_log;
    }

    /**
     * The overlay is opened when showLoading is true and closed in the callback when refresh is
     * true. Every caller here passes false for showLoading.
     */
    void load(boolean showLoading, boolean refresh) {
        if (showLoading)
            maxContext.openLoading();

        commissionManager.loadLogs(refreshManager.getPageIndex(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (refresh)
                    maxContext.closeLoading();

                // Both the success call and the failure call pass the same refresh flag that
                // started this request.
                if (result.isSuccess()) {
                    List data = result.getData(List.class);

                    refreshManager.loadData(refresh, data);
                }
                else {
                    refreshManager.loadFailed(refresh);
                }

            }
        });

    }

    @Override
    protected void onInit() {
        showNavBar("佣金明细", true);

        commissionManager = CommissionManager.create(maxContext);

        LinearLayoutManager linearLayoutManager=
                new LinearLayoutManager(this);

        rv_list.toRecycleView().setLayoutManager(linearLayoutManager);

        // The refresh manager must exist before load runs, because load reads its page index and
        // size.
        refreshManager = maxContext.createRefreshManager(CommissionLogAdapater.class, rv_list,20, new RefreshManager.RefreshListener() {
            @Override
            public void onLoadMore(RefreshManager refreshManager) {
                load(false, false);
            }

            @Override
            public void onRefresh(RefreshManager refreshManager) {
                load(false, true);
            }
        }, new JPFooterView(maxContext.getContext()));


        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));

        // The first page is requested with refresh set to true, the same path a pull-to-refresh
        // takes.
        load(false, true);

    }

}
