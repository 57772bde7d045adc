// Stand-in for SmartChart (com.daivd.chart, not served): a value axis on the left or right of the plot, with five steps of scale text and grid lines across the plot.
package com.daivd.chart.component.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class VerticalAxis extends BaseAxis {

    private static final int STEPS = 5;

    public VerticalAxis(int direction) {
        this.direction = direction;
    }

    /**
     * Takes the width of the scale texts off the plot on the axis' side.
     */
    public void reserve(Rect plot, double max, Paint paint) {
        if (!isDisplay) {
            return;
        }
        scaleStyle.fillPaint(paint);
        int width = (int) paint.measureText(text(max)) + 2 * scaleStyle.getPadding();
        if (direction == RIGHT) {
            plot.right -= width;
        } else {
            plot.left += width;
        }
    }

    public void draw(Canvas canvas, Rect plot, double min, double max, Paint paint) {
        if (!isDisplay) {
            return;
        }
        int x = direction == RIGHT ? plot.right : plot.left;
        for (int i = 0; i <= STEPS; i++) {
            float y = plot.bottom - plot.height() * i / (float) STEPS;
            if (isDrawGrid && i > 0) {
                gridStyle.fillPaint(paint);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            scaleStyle.fillPaint(paint);
            paint.setTextAlign(direction == RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT);
            int padding = direction == RIGHT ? scaleStyle.getPadding() : -scaleStyle.getPadding();
            canvas.drawText(text(min + (max - min) * i / STEPS), x + padding, y + paint.getTextSize() / 3, paint);
        }
        axisStyle.fillPaint(paint);
        canvas.drawLine(x, plot.top, x, plot.bottom, paint);
    }

    private static String text(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
