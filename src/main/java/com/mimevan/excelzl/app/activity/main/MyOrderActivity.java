/*
 * Shows the signed-in user's orders in a RecyclerView driven by a RefreshManager. The manager
 * supplies the page number and size for each OrderManager request and receives the results.
 * Pull-to-refresh and load-more both call load, and they differ only in the refresh flag. Only the
 * first load shows a spinner. The loaded flag keeps onResume from reloading before that first
 * response arrives. Each row's cancel button calls reload on the hosting activity after a
 * successful cancel.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.OrderManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;
import model.CoinOrderModel;

/**
 * The user's orders, 10 per page with pull-to-refresh and load-more. An unpaid order can be paid
 * (order page) or cancelled.
 */
public class MyOrderActivity extends PermissionBaseActivity {

    Element rl_list;
    Element rv_list;
    Element tv_nodata;

    /**
     * Holds the current page and the page size of 10. It is told through onDataLoaded or
     * onDataError whether each result replaces the list or appends to it.
     */
    RefreshManager<OrderAdapter> refreshManager;

    /**
     * Set in the first response callback, on success or failure. Until then onResume does nothing,
     * so the initial load is not repeated when the screen first resumes.
     */
    boolean loaded;

    public static void open() {
        open(MyOrderActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onInit() {
        showNavBar("我的订单", true);

        rv_list.toRecycleView().setLayoutManager(new LinearLayoutManager(this));

        refreshManager = maxContext.createRefreshManager(OrderAdapter.class, rv_list, 10, new RefreshManager.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshManager refreshManager) {
                load(false, true);
            }

            @Override
            public void onLoadMore(RefreshManager refreshManager) {
                load(false, false);
            }
        }, new JPFooterView(maxContext.getContext()));

        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));

        load(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from an order page shows the orders' current state.
        if (loaded) {
            reload();
        }
    }

    public void reload() {
        // The page is reset to 1 first, so a reload after reaching page 3 fetches page 1 again and
        // replaces the list.
        refreshManager.setPageIndex(1);
        load(false, true);
    }

    void load(boolean showLoading, boolean refresh) {
        if (showLoading) {
            openLoading();
        }

        // The page and size are read when the request is sent, not when it answers.
        OrderManager.create(maxContext).loadOrders(refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (showLoading) {
                    closeLoading();
                }
                loaded = true;

                if (result.isSuccess()) {
                    // Raw List result. Its elements are used as CoinOrderModel.
                    List<CoinOrderModel> list = result.getData(List.class);
                    refreshManager.onDataLoaded(refresh, list);

                    // The empty label is updated only on refresh. Example: 10 orders are shown and
                    // load-more returns an empty page 2, so the label stays hidden.
                    if (refresh) {
                        boolean empty = list == null || list.size() == 0;
                        tv_nodata.visible(empty ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // The refresh flag lets the manager stop the matching indicator, either the
                    // header or the footer.
                    refreshManager.onDataError(refresh);
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    /**
     * One order: title, time, price and state; unpaid orders get pay and cancel buttons.
     */
    public static class OrderAdapter extends RecyclerAdapter<OrderAdapter.OrderViewHolder, CoinOrderModel> {

        public OrderAdapter(MaxContext context) {
            super(context);
        }

        @Override
        public void onBind(OrderViewHolder holder, int position, CoinOrderModel order) {
            holder.tv_title.text(order.getTitle());
            holder.tv_time.text(order.getTime());
            holder.tv_price.text("￥" + order.getPrice());
            holder.tv_status.text(CoinOrderActivity.statusText(order.getStatus()));

            // Only the exact status "unpaid" shows the actions. Any other status, including null,
            // hides them.
            boolean unpaid = "unpaid".equals(order.getStatus());
            holder.ll_action.visible(unpaid ? View.VISIBLE : View.GONE);

            // Handlers are set again on every bind, so a recycled row always acts on the order it
            // currently shows.
            holder.btn_pay.click(event -> CoinOrderActivity.open(order.getId()));

            // The null second callback means declining the confirm does nothing.
            holder.btn_cancel.click(event -> maxContext.confirm("确定要取消这个订单吗？", () -> {
                maxContext.openLoading();
                OrderManager.create(maxContext).cancelOrder(order.getId(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        maxContext.closeLoading();
                        if (result.isSuccess()) {
                            maxContext.toast("订单已取消");
                            // The list is reloaded only if the hosting activity is a
                            // MyOrderActivity. Otherwise only the toast is shown.
                            if (maxContext.getActivity() instanceof MyOrderActivity) {
                                maxContext.getActivity(MyOrderActivity.class).reload();
                            }
                        } else {
                            maxContext.toast(result.getMessage());
                        }
                    }
                });
            }, null));
        }

        @Override
        public int onLayout() {
            return R.layout.adapter_my_order;
        }

        /**
         * The Element fields are filled by MyOrderActivity$OrderAdapter$OrderViewHolder$MBinder by
         * view id.
         */
        public static class OrderViewHolder extends RecyclerAdapter.ViewHolder {
            Element tv_title;
            Element tv_time;
            Element tv_price;
            Element tv_status;
            Element ll_action;
            Element btn_pay;
            Element btn_cancel;

            public OrderViewHolder(ClickEvent view) {
                super(view);
            }
        }
    }
}
