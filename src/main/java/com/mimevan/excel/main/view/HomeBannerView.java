package com.mimevan.excel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mimevan.excel.R;
import com.mimevan.excel.ui.AppElement;

/**
 * Only the XML-inflation constructor exists, so this view must be declared in a layout file.
 */
public class HomeBannerView extends LinearLayout {
    AppElement bannerBinder;
    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bannerBinder = new AppElement(this);
        bannerBinder.layoutInflateResId(R.layout.view_home_banner, bannerBinder);
        bannerBinder.binder(this);
    }
}
