/*
 * Horizontal, centred row with a small progress spinner followed by grey 13sp text. The public
 * constructor uses the refresh message, and the package-level one lets JPFooterView supply its
 * own.
 */
package com.mimevan.excelzl.app.view.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header: a small spinner with "正在刷新...", shown while the list refreshes.
 */
public class JPHeaderView extends LinearLayout {

    TextView textView;

    public JPHeaderView(Context context) {
        this(context, "正在刷新...");
    }

    JPHeaderView(Context context, String message) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Adds 12dp above and below. Sizes pass through dp so they keep their physical size across
        // screen densities.
        setPadding(0, dp(12), 0, dp(12));

        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(dp(18), dp(18)));

        textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(textView, textParams);
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    /**
     * Converts density-independent pixels to pixels and truncates: at density 1.5, dp(18) is 27
     * and dp(12) is 18.
     */
    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
