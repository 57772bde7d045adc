/*
 * Shows a paged list of articles for one category in a pull-to-refresh container, as a vertical
 * list or a two-column staggered grid. Factory methods set category, type and grid mode before
 * attachment; onInit, run after view binding, builds the layout manager and a RefreshManager with
 * ArtcileListAdapter, then starts the first load. Pull-to-refresh and load-more both go through
 * load, which asks ArticleManager for the page RefreshManager tracks and feeds the result back
 * into it. A header view comes from customerHeaderLayout, or from a default layout in grid mode.
 */
package com.mimevan.excelzl.app.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.adapter.main.ArtcileListAdapter;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import app.api.ArticleManager;
import callback.ResultCallback;

import max.main.ClickEvent;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;

public class CategoryListFragment extends BaseLayoutFragment {
    /**
     * Sent to the server as a string; 0 is replaced in onInit.
     */
    int categoryId;
    /**
     * -1 when a factory without a type argument is used.
     */
    int type;
    /**
     * Passed to every loadList call; setKey changes the next load but does not start one.
     */
    String key = "";
    ArticleManager articleManager;
    /**
     * Page size given to RefreshManager, which reports it back through getPageSize in load.
     */
    int pagesize = 10;
    boolean staggeredGrid = false;
    /**
     * When false, getLazyLoadingLayout returns 0 instead of the inherited layout.
     */
    boolean lazyLoading = true;
    /**
     * Applied to the adapter only in onInit, so it must be set before then.
     */
    boolean hideHits = false;

    public static CategoryListFragment instance(int categoryId) {
        return instance(categoryId, -1);
    }

    public static CategoryListFragment instance(int categoryId, int type) {
        CategoryListFragment fragment = new CategoryListFragment();

        fragment.categoryId = categoryId;
        fragment.type = type;

        return fragment;
    }

    public static CategoryListFragment instance(int categoryId, int type, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();

        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = type;

        return fragment;
    }

    public static CategoryListFragment instance(int categoryId, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();

        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = -1;

        return fragment;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public int getLazyLoadingLayout() {
        if(lazyLoading) {
            return super.getLazyLoadingLayout();
        }

        return 0;
    }

    public Element getListView() {
        return rvList;
    }

    public void load(boolean isLoadingDialog, boolean isRefresh) {
        load(isLoadingDialog, isRefresh, true);
    }

    /**
     * Example: a pull-to-refresh on page 3 resets to page 1 and allows the cache; a later
     * load-more reads the page RefreshManager has advanced to and passes false.
     */
    public void load(boolean isLoadingDialog, boolean isRefresh, boolean isClearOld) {
        if(isLoadingDialog) {
            maxContext.openLoading();
        }

        if(isRefresh) {
            refreshManager.setPageIndex(1);
            refreshManager.setLoadComplete(false);

            // Clears the refresh view's own load-complete state together with the manager's flag.
            rl_list.toView(com.andview.refreshview.XRefreshView.class).setLoadComplete(false);
        }

        // The page index is read after any reset above. The category id is sent as a string.
        // Only a first page may come from the cache: a later one would be appended twice.
        articleManager.loadList(refreshManager.getPageIndex(), refreshManager.getPageSize(), key, "" + categoryId, type, isClearOld && refreshManager.getPageIndex() == 1, new ResultCallback() {
            @Override
            public void onResult(ApiResult data) {
                // Closes the loading dialog only when this call opened it.
                if(isLoadingDialog) {
                    maxContext.closeLoading();
                }

                // Success hands the raw list to loadSuccess with the refresh flag so the manager
                // can replace or append; failure goes to loadError.
                if(data.isSuccess()) {
                    List articles = data.getData(List.class);
                    refreshManager.loadSuccess(isRefresh, articles);
                } else {
                    refreshManager.loadError(isRefresh);
                }
            }
        });
    }

    /**
     * Null until onInit, so load must not be called before the view is initialised.
     */
    RefreshManager<ArtcileListAdapter> refreshManager;

    @Override
    public void onInit(ClickEvent event) {
        // A category id of 0 falls back to the fixed id 153.
        if(categoryId == 0) {
            categoryId = Integer.parseInt("153");
        }

        articleManager = ArticleManager.create(maxContext);
        RecyclerView.LayoutManager layoutManager;
        if(staggeredGrid) {
            // Two vertical columns; the overrides only call super, and GAP_HANDLING_NONE is set on
            // it so the manager does not rearrange items to fill gaps.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public int getItemViewType(View view) {
                    return super.getItemViewType(view);
                }

                @Override
                public void onScrollStateChanged(int state) {
                    super.onScrollStateChanged(state);
                }
            };

            ((StaggeredGridLayoutManager)layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        rvList.toRecycleView().setLayoutManager(layoutManager);

        // Refresh first lets the custom header view update, then reloads page 1; load-more fetches
        // the next page, and neither shows the loading dialog.
        refreshManager = maxContext.createRefreshManager(ArtcileListAdapter.class, rvList, pagesize, new RefreshManager.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshManager refreshManager) {
                // Both are needed: the header view exists only when a custom header layout was
                // inflated in onInit.
                if(customer_view_header != null && onRefreshCustomerHeaderViewListener != null) {
                    onRefreshCustomerHeaderViewListener.onRefreshCustomerHeaderView(customer_view_header);
                }

                load(false, true);
            }

            @Override
            public void onLoadMore(RefreshManager refreshManager) {
                load(false, false);
            }
        }, new JPFooterView(maxContext.getContext()));

        // Adapter flags are set once here; changing hideHits or grid mode afterwards does not
        // reach the adapter.
        refreshManager.getAdapter().setGrid(staggeredGrid);
        refreshManager.getAdapter().setHideType(true);
        refreshManager.getAdapter().setHideTag(true);
        refreshManager.getAdapter().setHideHits(hideHits);

        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));

        // The first load shows the loading dialog and starts from page 1.
        load(true, true);

        // A custom header layout takes precedence and must be set before onInit; it is inflated
        // against the RecyclerView without attaching, then handed to the adapter.
        if(customerHeaderLayout > 0) {
            ClickEvent headView = maxContext.layoutInflateResId(customerHeaderLayout, rvList.toView(RecyclerView.class), false);
            refreshManager.getAdapter().setHeaderElement(headView);

            if(onSetCustomerHeaderViewListener != null) {
                onSetCustomerHeaderViewListener.onSetCustomerHeaderView(headView.toView());
            }

            // Kept so the refresh listener can pass the same header view on every pull-to-refresh.
            customer_view_header = headView.toView();
        } else {
            // Without a custom layout, only grid mode gets the default header; list mode gets
            // none.
            if(staggeredGrid) {
                ClickEvent headView = maxContext.layoutInflateResId(R.layout.view_jiqiao_list_header, rvList.toView(RecyclerView.class), false);
                refreshManager.getAdapter().setHeaderElement(headView);
            }
        }
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category_list;
    }

    /**
     * Affects only later loads; it does not reload the list.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomerHeaderLayout(int customerHeaderLayout) {
        this.customerHeaderLayout = customerHeaderLayout;
    }

    View customer_view_header;
    int customerHeaderLayout;

    public interface OnRefreshCustomerHeaderViewListener {
        void onRefreshCustomerHeaderView(View view);
    }

    OnRefreshCustomerHeaderViewListener onRefreshCustomerHeaderViewListener;

    public void setOnRefreshCustomerHeaderViewListener(OnRefreshCustomerHeaderViewListener listener) {
        this.onRefreshCustomerHeaderViewListener = listener;
    }

    public interface OnSetCustomerHeaderViewListener {
        void onSetCustomerHeaderView(View view);
    }

    OnSetCustomerHeaderViewListener onSetCustomerHeaderViewListener;

    public void setOnSetCustomerHeaderViewListener(OnSetCustomerHeaderViewListener listener) {
        this.onSetCustomerHeaderViewListener = listener;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLazyLoading(boolean lazyLoading) {
        this.lazyLoading = lazyLoading;
    }

    public void setHideHits(boolean hideHits) {
        this.hideHits = hideHits;
    }

    /**
     * Public and filled by the binder before onInit; getListView returns it.
     */
    public Element rvList;

    Element rl_list;
}
