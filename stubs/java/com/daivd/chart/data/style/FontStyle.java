// Stand-in for SmartChart (com.daivd.chart, not served): size and colour of a chart's texts.
package com.daivd.chart.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

public class FontStyle {

    private static int defaultFontSize = 12;
    private int textSize;
    private int textColor = Color.parseColor("#333333");

    /**
     * The size of the texts that set none of their own, in sp.
     */
    public static void setDefaultTextSpSize(Context context, int sp) {
        defaultFontSize = sp2px(context, sp);
    }

    public FontStyle setTextSpSize(Context context, int sp) {
        textSize = sp2px(context, sp);
        return this;
    }

    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getPadding() {
        return 10;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize == 0 ? defaultFontSize : textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    private static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
