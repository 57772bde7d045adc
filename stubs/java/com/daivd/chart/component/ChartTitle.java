// Stand-in for SmartChart (com.daivd.chart, not served): the chart's name, centred in its share of the chart.
package com.daivd.chart.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.daivd.chart.component.base.PercentComponent;
import com.daivd.chart.data.style.FontStyle;

public class ChartTitle extends PercentComponent {

    private final FontStyle fontStyle = new FontStyle();

    public ChartTitle() {
        direction = TOP;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void draw(Canvas canvas, Rect chartRect, String name, Paint paint) {
        Rect rect = cut(chartRect);
        fontStyle.fillPaint(paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name == null ? "" : name, rect.exactCenterX(), rect.exactCenterY() + paint.getTextSize() / 3, paint);
    }
}
