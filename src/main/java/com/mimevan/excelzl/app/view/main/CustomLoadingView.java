/*
 * A full-size loading overlay that inflates its layout into itself and binds its views, then
 * forces a transparent background.
 */
package com.mimevan.excelzl.app.view.main;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;

public class CustomLoadingView extends RelativeLayout {

    Element element;

    public CustomLoadingView(Context context) {
        super(context);
        element = new Element(this);

        // Attaches the inflated layout to this view through element, so binder can then find the
        // child views.
        MaxContext.of(context).layoutInflateResId(R.layout.view_custom_loading, element, true);
        MaxContext.of(context).binder(this);

        element.toView(RelativeLayout.class).setBackgroundColor(Color.TRANSPARENT);
    }
}
