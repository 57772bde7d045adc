/*
 * Shows a paged list of the user's collected articles with pull-to-refresh and load-more. onInit
 * creates the CollectionManager, starts a statistics event and attaches a RefreshManager to the
 * recycler view. The RefreshManager's listener and the first load both go through load, which
 * requests the page and page size the RefreshManager currently holds. On refresh calls the
 * callback switches between the list container and the empty text, then hands the result to the
 * RefreshManager. onDestroy ends the statistics event that onInit started, using the same id and
 * label.
 */
package com.mimevan.excelzl.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.CollectionManager;

import data.ListUtils;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.ArtcileListAdapter;
import com.mimevan.excelzl.app.view.main.JPFooterView;
import com.mimevan.excelzl.app.view.main.JPHeaderView;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.RefreshManager;
import callback.ResultCallback;

public class CollectionActivity extends PermissionBaseActivity {

    public static void open(){
        PermissionBaseActivity.open(CollectionActivity.class);
    }


    Element rlMain;

    Element tvEmpty;

    Element rvMain;

    RefreshManager<ArtcileListAdapter> refreshManager;

    /**
     * Handed to createRefreshManager, which later reports it back through getPageSize when load
     * builds its request.
     */
    int pagesize = 10;

    CollectionManager collectionManager;

    /**
     * hasMore only decides whether a loading indicator opens before the request. refresh decides
     * whether the callback closes it and whether the empty-state views are toggled, and it is
     * passed on to refreshManager.
     */
    void load(boolean hasMore, boolean refresh){

        if (hasMore)
            maxContext.openLoading();

        collectionManager.loadCollections(refreshManager.getPage(), refreshManager.getPageSize(),new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                if(refresh){
                    maxContext.closeLoading();
                }


                if(result.isSuccess()){
                    List list = result.getData(List.class);

                    if(refresh){
                        // A refresh that returns null or no items hides the list container and
                        // shows the empty text. The arguments 8 and 0 match Android's View.GONE
                        // and View.VISIBLE.
                        if(list == null || list.size() == 0){
                            rlMain.visible(8);
                            tvEmpty.visible(0);
                        }else{
                            rlMain.visible(0);
                            tvEmpty.visible(8);
                        }
                    }

                    refreshManager.onLoadSuccess(refresh, ListUtils.convert(list));

                }else{

                    // Only a failed refresh swaps in the empty text. A failed load-more leaves the
                    // list that is already showing untouched.
                    if(refresh){
                        rlMain.visible(8);
                        tvEmpty.visible(0);
                    }
                    refreshManager.onLoadError(refresh);
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        StatisticsManager.instance(maxContext).recordEventEnd("400", "进入收藏页面");
    }

    @Override
    protected void onInit() {
        collectionManager = CollectionManager.create(maxContext);

        StatisticsManager.instance(maxContext).recordEventStart("400", "进入收藏页面");

        showNavBar("收藏", true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMain.toRecycleView().setLayoutManager(layoutManager);

        // Refresh maps to load(false, true) and load-more to load(false, false). Neither opens the
        // loading indicator; only the first load in onInit does.
        refreshManager = maxContext.createRefreshManager(ArtcileListAdapter.class, rvMain, pagesize, new RefreshManager.RefreshListener() {
            @Override
            public void onRefresh(RefreshManager manager) {
                load(false, true);
            }

            @Override
            public void onLoadMore(RefreshManager manager) {
                load(false, false);
            }
        }, new JPFooterView(maxContext.getContext()));

        rlMain.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(maxContext.getContext()));

        refreshManager.getAdapter().setType(176);

        refreshManager.getAdapter().setHideTag(true);

        // The initial load passes true for both flags. The indicator therefore opens before the
        // request and is closed in the callback, because refresh is also true.
        load(true, true);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_collection;
    }
}
