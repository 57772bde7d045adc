package com.mimevan.excel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevan.excel.R;

import m.query.widget.base.MQLinearLayout;

/**
 * Static section. Its content comes entirely from the layout returned by onLayout, and onInit adds
 * nothing.
 */
public class HomeContentView extends MQLinearLayout {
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
}
