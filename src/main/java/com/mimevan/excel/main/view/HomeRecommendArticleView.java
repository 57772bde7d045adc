/*
 * A home-screen section that lists recommended articles in a vertical list through an
 * ArticleAdapter and opens a lesson list when the adapter's "more" control is tapped. onInit
 * builds the adapter and wires the RecyclerView, while setTitle may be called before or after
 * onInit, because both paths push a non-null title into the adapter.
 */
package com.mimevan.excel.main.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.mimevan.excel.R;
import com.mimevan.excel.ui.AppElement;
import com.mimevan.excel.ui.activity.BaseMainActivity;
import com.mimevan.excel.ui.activity.LessonListActivity;
import com.mimevan.excel.ui.adapter.ArticleAdapter;

import java.util.ArrayList;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.base.MQLinearLayout;

public class HomeRecommendArticleView extends MQLinearLayout {
    @MQBindElement(R.id.rv_recommends)
    AppElement recommendList;

    /**
     * Created in onInit, so it is null until then; setTitle checks for that.
     */
    ArticleAdapter adapter;

    /**
     * Category passed to LessonListActivity; while it is null the "more" click does nothing.
     */
    String moreId;
    /**
     * Kept so a title set before onInit can still reach the adapter once it exists.
     */
    String title;

    public HomeRecommendArticleView(Context context) {
        super(context);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit() {
        // The adapter starts with an empty list and item types hidden.
        adapter = new ArticleAdapter($);

        adapter.setHideType(true);

        adapter.setDataSource(new ArrayList());
        adapter.setOnClickMoreListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if(moreId != null) {
                    LessonListActivity.open($.getActivity(BaseMainActivity.class), title, -1, moreId);
                }
            }
        });

        // A vertical linear layout with nested scrolling off lets the list grow to its full height
        // inside a scrolling parent instead of scrolling by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
        recommendList.toRecycleView().setLayoutManager(layoutManager);
        recommendList.toRecycleView().setNestedScrollingEnabled(false);
        recommendList.toRecycleView().setAdapter(adapter);

        // Reapplies a title that setTitle stored before the adapter existed.
        if(title != null) {
            adapter.setTitle(title);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend_article;
    }

    public void setTitle(String title) {
        this.title = title;
        if(adapter != null && title != null) {
            adapter.setTitle(title);
        }
    }
}
