package com.mimevan.excelzl.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.android.widget.MView;

/**
 * Lesson sections laid out by onLayout and filled from the server by reload; onInit adds
 * nothing.
 */
public class HomeContentView extends MView {
    Element hrv_welesson;
    Element hrv_lesson;

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInit() {
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_content;
    }

    /**
     * Fills the micro-lesson and video-lesson sections from the server. first is true for the
     * screen's first load and false for a pull to refresh; both load the same sections.
     */
    public void reload(boolean first) {
        hrv_welesson.toView(HomeRecommendView.class).loadTitle("160", "精选微课");
        hrv_lesson.toView(HomeRecommendView.class).loadTitle("151", "推荐视频课程");
    }
}
