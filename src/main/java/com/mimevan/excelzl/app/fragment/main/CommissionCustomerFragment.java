/*
 * Shows one paged, pull-to-refresh list of commission customers for a given level and sort order.
 * instance stores both values in the fields and in the arguments; onInit reads them back from the
 * arguments and calls init, which builds a refresh manager with page size 20 and loads the first
 * page. Refresh and load-more both go through load, which sends level, order and the refresh
 * manager's page to the commission manager and returns the result to the refresh manager.
 */
package com.mimevan.excelzl.app.fragment.main;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.CommissionManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.adapter.main.CommissionCustomerAdapater;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import max.main.ClickEvent;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;

import callback.ResultCallback;

public class CommissionCustomerFragment extends BaseLayoutFragment {
    Element rv_list, rl_list;
    CommissionManager commissionManager;
    RefreshManager<CommissionCustomerAdapater> refreshManager;
    /**
     * Values used when no arguments are set: level 1 and order 0.
     */
    int level = 1;
    int order = 0;

    /**
     * Sets level and order on the new fragment's fields and keeps them in its arguments before it is shown.
     */
    public static CommissionCustomerFragment instance(int level, int order) {
        CommissionCustomerFragment commissionCustomerFragment = new CommissionCustomerFragment();
        commissionCustomerFragment.level = level;
        commissionCustomerFragment.order = order;
        Bundle args = new Bundle();
        args.putInt("level", level);
        args.putInt("order", order);
        commissionCustomerFragment.setArguments(args);

        return commissionCustomerFragment;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    /**
     * Sets up each new view (the tab bar may re-create it): a list without an adapter gets a
     * refresh manager and loads its first page. Repeat calls on the same view are a no-op.
     */
    public void init() {

        // refreshManager is checked first, so on the first call the list's adapter is not read;
        // later, a list whose adapter is gone gets a new layout manager and refresh manager.
        if(refreshManager == null || rv_list.toRecycleView().getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rv_list.toRecycleView().setLayoutManager(layoutManager);
            refreshManager = maxContext.createRefreshManager(CommissionCustomerAdapater.class, rv_list, 20, new RefreshManager.OnRefreshListener() {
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

            // The first load is a refresh without the loading dialog.
            load(false, true);
        }
    }

    void load(boolean isLoading, boolean overwriteCache) {
        if(isLoading) {
            maxContext.openLoading();
        }

        // Page and page size come from the refresh manager when the request is sent; the page size
        // is 20 here.
        commissionManager.loadCustomers(level, order, refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(overwriteCache) {
                    maxContext.closeLoading();
                }

                if(result.isSuccess()) {
                    List list = result.getData(List.class);

                    // The second parameter reaches the refresh manager as its refresh flag, both
                    // here and in onDataError.
                    refreshManager.onDataLoaded(overwriteCache, list);
                } else {
                    refreshManager.onDataError(overwriteCache);
                }
            }
        });
    }

    @Override
    public void onInit(ClickEvent clickEvent) {
        commissionManager = CommissionManager.create(maxContext);
        if(getArguments() != null) {
            // Arguments win over the fields; a missing key falls back to the field value, set by
            // instance or left at its default.
            level = getArguments().getInt("level", level);
            order = getArguments().getInt("order", order);
        }

        init();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_commission_customer;
    }
}
