/*
 * Shows a titled two-column grid of recommended articles, with a link to the full list. When built
 * with attributes, the view reads a type index that picks the default title. onInit then sets up
 * the adapter and grid, and load or loadTitle fetches a category's articles through ArticleManager
 * and swaps them into the adapter. The link stays hidden unless a successful load returns at least
 * four items, and currentCate remembers the last requested category for it.
 */
package com.mimevan.excelzl.app.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.ArticleListActivity;
import com.mimevan.excelzl.app.adapter.main.RecomendAdapter;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import java.util.ArrayList;
import java.util.List;

import app.api.ArticleManager;
import callback.ResultCallback;
import listener.OnLoadListener;
import max.main.android.opt.RecyclerAdapter;
import max.main.android.widget.MView;

public class HomeRecommendView extends MView {
    RecomendAdapter adapter;
    /**
     * Type index read from the HomeRecommendView styleable; it stays 0 when the attribute is
     * absent or the view is built without attributes.
     */
    int mType = 0;

    Element rvRecommends;
    Element titleText;
    Element llAllLesson;

    OnLoadListener onLoadListener;

    public HomeRecommendView(Context context) {
        super(context);
    }

    public HomeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrts(attrs);
    }

    public HomeRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initArrts(attrs);
    }

    void init() {
        adapter = new RecomendAdapter(maxContext);
        // Starts with an empty list so the adapter has a data source before the first load
        // answers.
        adapter.setDataSource(new ArrayList<>());
        rvRecommends.toView(RecyclerView.class).setAdapter(adapter);
        rvRecommends.toView(RecyclerView.class).setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rvRecommends.toRecycleView().setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ArticleModel>() {
            @Override
            public void onItemClick(int position, ArticleModel articleModel) {
            }
        });

        // Opens the full article list with the current title and the category of the last load, or
        // the default category if load has not run yet.
        llAllLesson.click(event -> {
            ArticleListActivity.open(titleText.text(), -1, currentCate);
        });
    }

    /**
     * Dereferences maxContext, titleText and llAllLesson, so all three must already be set when a
     * constructor reaches this call.
     */
    void initArrts(AttributeSet attrs) {
        TypedArray typedArray = maxContext.obtainStyledAttr(attrs, R.styleable.HomeRecommendView);
        if(typedArray != null) {
            mType = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
        titleText.text(ArticleModel.getRecommendTypeName(mType));
        llAllLesson.visible(View.GONE);
    }

    /**
     * Category used by the all-lessons link until load replaces it.
     */
    String currentCate = "151";
    void load(String cate, String count) {
        currentCate = cate;
        ArticleManager.create(maxContext).loadRecommend(cate, count, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A failed result leaves the previous data, title and link visibility untouched
                // and does not notify the listener.
                if(result.isSuccess()) {
                    List<ArticleModel> data = (List<ArticleModel>) result.getData(List.class);

                    boolean hasData = false;
                    llAllLesson.visible(View.GONE);
                    if(data != null && data.size() > 0) {
                        hasData = true;
                        // For example, 3 items give hasData true with the link hidden, while 4 or
                        // more also show the link; an empty or null list gives false.
                        if(data.size() >= 4)
                            llAllLesson.visible(View.VISIBLE);
                    }

                    if(onLoadListener != null)
                        onLoadListener.onLoadFinish(maxContext.element(HomeRecommendView.this), hasData);
                    adapter.setDataSource(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void loadTitle(String cate, String title) {
        // A blank title keeps the current one; the list is reloaded with count "-1" either way.
        if(maxContext.util().str().isNotEmpty(title)) {
            if(titleText != null) {
                titleText.text(title);
            }
        }

        load(cate, "-1");
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend;
    }

    @Override
    public void onInit() {
        init();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
