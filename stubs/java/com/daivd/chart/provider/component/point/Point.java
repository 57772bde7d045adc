// Stand-in for SmartChart (com.daivd.chart, not served): the dot drawn on each point of a line, in the line's colour.
package com.daivd.chart.provider.component.point;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.daivd.chart.data.style.PointStyle;

public class Point {

    private final PointStyle pointStyle = new PointStyle();

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void drawPoint(Canvas canvas, float x, float y, Paint paint) {
        if (pointStyle.getWidth() > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, pointStyle.getWidth(), paint);
        }
    }
}
