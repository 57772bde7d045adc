package com.mimevan.excel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.mimevan.excel.R;

import m.query.main.MQElement;

/**
 * Loading overlay that inflates its layout into itself; the background is forced transparent so
 * content underneath stays visible.
 */
public class CustomLoadingView extends RelativeLayout {

    MQElement element;

    public CustomLoadingView(Context context) {
        super(context);
        element = new MQElement(this);

        element.layoutInflateResId(R.layout.view_custom_loading, element);
        element.binder(this);

        element.toView(RelativeLayout.class).setBackgroundColor(Color.TRANSPARENT);
    }
}
