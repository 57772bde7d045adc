/*
 * Shows the signed-in user's cloud spreadsheets as a paged, pull-to-refresh list, or a welcome
 * panel with a login button when no user is authenticated. onInit creates the managers and a
 * refresh manager of page size 50 whose refresh and load-more callbacks both go through load. load
 * asks the cloud manager for the current page and hands the result back to the refresh manager.
 * Unless the fragment is read-only, it also wires item taps, long presses and an edit bar for
 * cancel, delete and share. Each time the fragment becomes visible the list is reloaded as a
 * refresh.
 */
package com.mimevan.excelzl.app.fragment.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.AuthManager;
import app.api.CloudManager;

import cloud.CloudDocument;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CloudActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.adapter.main.CloudAdapter;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import max.main.ClickEvent;
import max.main.android.opt.RecyclerAdapter;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;

import callback.ResultCallback;

import spread.SpreadSheetManager;

public class CloudFragment extends BaseLayoutFragment {
    AppManager appManager;
    AuthManager userAuthManager;
    CloudManager cloudSpreadManager;
    Element rv_main;
    RefreshManager<CloudAdapter> refreshManager;

    Element ll_cloud_welcome;
    Element ll_cloud_main;

    SpreadSheetManager spreadSheetManager;
    Element rl_main, tv_nodata;

    Element ll_edit_action, ll_edit_action_cancel, ll_edit_action_delete, ll_edit_action_share;
    /**
     * Read in onInit, so a change after onInit neither adds nor removes the edit handlers there.
     */
    boolean onlyRead = false;
    Element rl_content;
    Element btn_login;

    public CloudFragment() {
    }

    public CloudFragment(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    /**
     * Signed-in users get the list panel and a request; otherwise only the welcome panel is shown
     * and no request is sent. The values 0 and 8 are Android's VISIBLE and GONE.
     */
    private void loadData(boolean isLoading, boolean isRefresh) {
        if(userAuthManager.isAuthenticated()) {
            load(isLoading, isRefresh);
            ll_cloud_main.visible(0);
            ll_cloud_welcome.visible(8);
        } else {
            ll_cloud_main.visible(8);
            ll_cloud_welcome.visible(0);
        }
    }

    public CloudAdapter getAdapter() {
        return refreshManager.getAdapter();
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }

    /**
     * isLoading opens a loading dialog that the callback closes again; isRefresh is passed to the
     * refresh manager both before the request and with its result.
     */
    void load(boolean isLoading, boolean isRefresh) {
        if(isLoading) {
            maxContext.openLoading();
        }

        if (isRefresh) {
            refreshManager.startRefreshing(isRefresh);
        }
        // The page is read after startRefreshing, so overwriteCache is true only for a request of
        // page 1: page 1 gives true, page 2 gives false.
        boolean overwriteCache = refreshManager.getPage() == 1 ? true : false;

        cloudSpreadManager.loadList(refreshManager.getPage(), refreshManager.getPageSize(), overwriteCache, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(isLoading) {
                    maxContext.closeLoading();
                }
                if (result.isSuccess()) {
                    List pagingList = result.getData(List.class);

                    // On a refresh, a null or empty list shows the no-data view in place of the list.
                    if(pagingList != null && pagingList.size() > 0) {
                        tv_nodata.visible(8);
                        rl_main.visible(0);
                    } else if (isRefresh) {
                        tv_nodata.visible(0);
                        rl_main.visible(8);
                    }

                    refreshManager.onDataLoaded(isRefresh, pagingList);
                } else {
                    // A failed refresh switches to the no-data view, whose tap retries; a failed
                    // load-more keeps the current list.
                    if (isRefresh) {
                        tv_nodata.visible(0);
                        rl_main.visible(8);
                    }
                    refreshManager.onDataError(isRefresh);
                }
            }
        });
    }

    @Override
    public void onInit(ClickEvent clickEvent) {
        spreadSheetManager = SpreadSheetManager.instance(maxContext);
        cloudSpreadManager = CloudManager.create(maxContext);
        appManager = AppManager.instance(maxContext);

        userAuthManager = AuthManager.create(maxContext);

        rv_main.toRecycleView().setLayoutManager(new LinearLayoutManager(maxContext.getContext()));
        // Pulling down gives load(false, true) and reaching the end gives load(false, false), so
        // neither opens the loading dialog.
        refreshManager = rv_main.createRefreshManager(CloudAdapter.class, rv_main, 50, new RefreshManager.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshManager refreshManager) {
                load(false, true);
            }

            @Override
            public void onLoadMore(RefreshManager refreshManager) {
                load(false, false);
            }
        }, new JPFooterView(maxContext.getContext()));

        // Copies the read-only flag into the adapter once; a later setOnlyRead does not reach the
        // adapter.
        refreshManager.getAdapter().setOnlyRead(isOnlyRead());

        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));

        if(!isOnlyRead()) {
            refreshManager.getAdapter().setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CloudDocument>() {
                @Override
                public void onItemClick(int position, CloudDocument spread) {
                    // In edit mode a tap passes the position to actionChecked; otherwise the
                    // editor opens the document by its cloud id.
                    if(refreshManager.getAdapter().isEditMode()) {
                        refreshManager.getAdapter().actionChecked(position);
                    } else {
                        SpreadEditActivity.openCloudId(maxContext, spread.getId());
                    }
                }
            });

            refreshManager.getAdapter().setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener<CloudDocument>() {
                @Override
                public boolean onItemLongClick(int position, CloudDocument object) {
                    // A long press enters edit mode only if not already in it, then marks the
                    // pressed item checked.
                    if (!refreshManager.getAdapter().isEditMode()) {
                        refreshManager.getAdapter().setEditMode(true);
                    }
                    refreshManager.getAdapter().setChecked(position, true);

                    return false;
                }
            });

            refreshManager.getAdapter().setOnSetEditModeListener(new CloudAdapter.OnSetEditModeListener() {
                @Override
                public void onSetEditMode(boolean isEditMode) {
                    // The nav bar label changes only when the host activity is a CloudActivity;
                    // the bottom action bar is shown or hidden in any host.
                    if (isEditMode) {
                        if (maxContext.getActivity() instanceof CloudActivity)
                            maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("全选");

                        ll_edit_action.visible(0);
                    } else {
                        if (maxContext.getActivity() instanceof CloudActivity)
                            maxContext.getActivity(CloudActivity.class).getNavBar().setRightText("编辑");

                        ll_edit_action.visible(8);
                    }
                }
            });

            refreshManager.getAdapter().setOnClearFinishListener(new CloudAdapter.OnClearFinishListener() {
                @Override
                public void onClearFinish(int count) {
                    // After a delete the first page is fetched again with no callback, and a
                    // remaining count of zero switches to the no-data view.
                    updateCache();

                    if (count == 0) {
                        tv_nodata.visible(0);
                        rl_main.visible(8);
                    }
                }
            });

            ll_edit_action_cancel.click(clickEvent2 -> {
                // Checks are cleared before edit mode is left.
                refreshManager.getAdapter().clearChecked();
                refreshManager.getAdapter().setEditMode(false);
            });

            ll_edit_action_delete.click(clickEvent2 -> {
                refreshManager.getAdapter().clearFiles();
            });

            ll_edit_action_share.click(clickEvent2 -> {
                refreshManager.getAdapter().shareFile();
            });
        }

        btn_login.click(clickEvent2 -> {
            userAuthManager.requireLogin();
        });

        tv_nodata.click(clickEvent1 -> {
            // Tapping the no-data view retries as a refresh with the loading dialog.
            load(true, true);
        });

        // Only this first load shows the loading dialog; visibility callbacks reload without it.
        loadData(true, true);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_cloud;
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();

        // refreshManager is created in onInit, so the checks skip this when it does not exist yet;
        // otherwise leaving the screen always ends edit mode.
        if(refreshManager != null && refreshManager.getAdapter() != null)
            refreshManager.getAdapter().setEditMode(false);
    }

    /**
     * The list was loaded when the main screen was built; a sign-in made since then shows on the
     * first view.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadData(false, true);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        // Goes through loadData, so the sign-in check runs again on every return.
        loadData(false, true);
    }

    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    void updateCache() {
        // The result of this reload is not read here.
        cloudSpreadManager.loadFirstPage(null);
    }
}
