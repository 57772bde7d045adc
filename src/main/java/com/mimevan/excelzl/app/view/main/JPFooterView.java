package com.mimevan.excelzl.app.view.main;

import android.content.Context;

/**
 * Load-more footer: a small spinner with "正在加载更多...", shown while the next page loads.
 */
public class JPFooterView extends JPHeaderView {

    public JPFooterView(Context context) {
        super(context, "正在加载更多...");
    }
}
