// Stand-in for the max.main framework (not served): paging and pull-to-refresh controller of a RecyclerView and its enclosing refresh layout.
package max.main.manager;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import max.main.android.opt.RecyclerAdapter;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RefreshManager<A extends RecyclerAdapter<?, ?>> {

    public interface OnRefreshListener {
        void onRefresh(RefreshManager manager);

        void onLoadMore(RefreshManager manager);
    }

    public interface RefreshListener extends OnRefreshListener {
    }

    private final A adapter;
    private final int pageSize;
    private final OnRefreshListener listener;
    private final XRefreshView refreshView;
    private int page = 1;
    private boolean loadComplete;
    private boolean loadingMore;

    /** Wires the adapter into recyclerView, pull-down of the enclosing XRefreshView and load-more at the list's end. */
    public RefreshManager(A adapter, RecyclerView recyclerView, int pageSize, OnRefreshListener listener, View footer) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        this.listener = listener;
        this.refreshView = enclosingRefreshView(recyclerView);
        if (refreshView != null) {
            if (footer != null) {
                refreshView.setCustomFooterView(footer);
            }
            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    page = 1;
                    setLoadComplete(false);
                    listener.onRefresh(RefreshManager.this);
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && !loadingMore && !loadComplete
                        && (refreshView == null || !refreshView.isRefreshing())) {
                    loadingMore = true;
                    if (refreshView != null) {
                        refreshView.startLoadMore();
                    }
                    listener.onLoadMore(RefreshManager.this);
                }
            }
        });
    }

    private static XRefreshView enclosingRefreshView(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof XRefreshView) {
                return (XRefreshView) p;
            }
        }
        return null;
    }

    public A getAdapter() {
        return adapter;
    }

    /** The 1-based page to request next. */
    public int getPage() {
        return page;
    }

    public int getPageIndex() {
        return page;
    }

    public void setPageIndex(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** No more pages (true) or paging again (false). */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (refreshView != null) {
            refreshView.setLoadComplete(complete);
        }
    }

    /** Shows the refresh header; a refresh restarts from page 1. */
    public void startRefreshing(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
    }

    /** Replaces (refresh) or extends the adapter's data, moves to the next page and ends the animations. */
    public void onDataLoaded(boolean refresh, List data) {
        RecyclerAdapter raw = adapter;
        List items = data == null ? new ArrayList() : data;
        if (refresh || raw.getDataSource() == null) {
            raw.setDataSource(new ArrayList(items));
            page = 2;
        } else {
            raw.getDataSource().addAll(items);
            page++;
        }
        raw.notifyDataSetChanged();
        stop();
        setLoadComplete(items.size() < pageSize);
    }

    public void onLoadSuccess(boolean refresh, List data) {
        onDataLoaded(refresh, data);
    }

    public void loadSuccess(boolean refresh, List data) {
        onDataLoaded(refresh, data);
    }

    public void loadData(boolean refresh, List data) {
        onDataLoaded(refresh, data);
    }

    public void onDataError(boolean refresh) {
        stop();
    }

    public void onLoadError(boolean refresh) {
        onDataError(refresh);
    }

    public void loadError(boolean refresh) {
        onDataError(refresh);
    }

    public void loadFailed(boolean refresh) {
        onDataError(refresh);
    }

    private void stop() {
        loadingMore = false;
        if (refreshView != null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }
}
