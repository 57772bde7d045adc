/*
 * A home-screen block that shows lessons in a two-column grid under a title picked from a styled
 * attribute, with an "all lessons" button that opens the full lesson list. The two- and
 * three-argument constructors read the attribute and hide both buttons. onInit then builds the
 * LessonAdapter, attaches it and the grid layout, and wires the "all lessons" click.
 */
package com.mimevan.excel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mimevan.excel.R;
import com.mimevan.excel.main.view.listener.RecommendLoadListener;
import com.mimevan.excel.model.entity.LessonModel;
import com.mimevan.excel.ui.AppElement;
import com.mimevan.excel.ui.activity.BaseMainActivity;
import com.mimevan.excel.ui.activity.LessonListActivity;
import com.mimevan.excel.ui.adapter.LessonAdapter;

import java.util.ArrayList;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.widget.base.MQLinearLayout;

public class HomeRecommendView extends MQLinearLayout {

    @MQBindElement(R.id.rv_recommends)
    AppElement recommendList;

    @MQBindElement(R.id.ll_refresh_recommend)
    AppElement refreshButton;

    @MQBindElement(R.id.title_text)
    AppElement titleText;

    @MQBindElement(R.id.ll_all_lesson)
    AppElement allLessonButton;

    LessonAdapter adapter;

    /**
     * Read from the first HomeRecommendView styled attribute, defaulting to 0; the one-argument
     * constructor leaves it at 0 and sets no title.
     */
    int type = 0;
    RecommendLoadListener loadListener;

    /**
     * Sent to LessonListActivity as the category when "all lessons" is tapped.
     */
    String categoryId = "151";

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
        adapter = new LessonAdapter($);

        adapter.setDataSource(new ArrayList());

        recommendList.toView(RecyclerView.class).setAdapter(adapter);

        recommendList.toView(RecyclerView.class).setNestedScrollingEnabled(false);

        // Two columns; auto-measure with nested scrolling off lets the grid take its full content
        // height inside a scrolling parent.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setAutoMeasureEnabled(true);

        recommendList.toRecycleView().setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new MQRecyclerViewAdapter.OnItemClickListener<LessonModel>() {
            @Override
            public void onItemClick(int position, LessonModel item) {
            }
        });

        allLessonButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Uses the title currently shown, so the list screen gets the same heading as this
                // block, with -1 passed in the same position as in HomeRecommendArticleView.
                LessonListActivity.open($.getActivity(BaseMainActivity.class), titleText.text(), -1, categoryId);
            }
        });
    }

    void initArrts(AttributeSet attrs) {
        // A null TypedArray skips the read and leaves type at 0, which still picks a title below.
        TypedArray ta = $.obtainStyledAttr(attrs, R.styleable.HomeRecommendView);

        if(ta != null) {
            type = ta.getInt(0, 0);
            // Recycled straight after the single read, since a TypedArray must not be used after
            // recycle.
            ta.recycle();
        }

        titleText.text(LessonModel.getTypeTitle(type));

        // Both buttons start hidden, so the "all lessons" click listener set in init has no effect
        // until something makes the button visible.
        allLessonButton.visible(View.GONE);

        refreshButton.visible(View.GONE);
    }

    boolean ready = false;
    @Override
    public void onInit() {
        init();
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend;
    }

    public void setOnLoadListener(RecommendLoadListener listener) {
        this.loadListener = listener;
    }
}
