// Stand-in for SmartChart (com.daivd.chart, not served): width, colour and dash of a chart's lines.
package com.daivd.chart.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.TypedValue;

public class LineStyle {

    private float width = 2;
    private int color = Color.parseColor("#888888");
    private PathEffect effect;

    public LineStyle setWidth(Context context, int dp) {
        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return this;
    }

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public LineStyle setEffect(PathEffect effect) {
        this.effect = effect;
        return this;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setPathEffect(effect);
    }
}
