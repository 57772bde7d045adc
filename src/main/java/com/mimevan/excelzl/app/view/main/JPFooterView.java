package com.mimevan.excelzl.app.view.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer: a small spinner with "正在加载更多...", shown while the next page loads.
 */
public class JPFooterView extends LinearLayout {

    TextView textView;

    public JPFooterView(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, dp(12), 0, dp(12));

        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(dp(18), dp(18)));

        textView = new TextView(context);
        textView.setText("正在加载更多...");
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(textView, textParams);
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
