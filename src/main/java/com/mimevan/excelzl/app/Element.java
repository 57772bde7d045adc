package com.mimevan.excelzl.app;

import android.view.View;

import com.mimevan.excelzl.app.view.ui.GoldInfoView;

import max.main.ClickEvent;

/**
 * The app's view element: the framework element plus casts to the app's own views. The
 * framework creates it for every bound view (meta-data max.main.element in the manifest).
 */
public class Element extends ClickEvent {

    public Element(View view) {
        super(view);
    }

    public GoldInfoView toGoldInfoView() {
        return toView(GoldInfoView.class);
    }
}
