// Stand-in for SmartChart (com.daivd.chart, not served): the category axis below or above the plot, with the x texts under the points and grid lines up the plot.
package com.daivd.chart.component.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.daivd.chart.provider.barLine.LineProvider;

import java.util.List;

public class HorizontalAxis extends BaseAxis {

    public HorizontalAxis() {
        direction = BOTTOM;
    }

    /**
     * Takes the height of the texts off the plot on the axis' side.
     */
    public void reserve(Rect plot, Paint paint) {
        if (!isDisplay) {
            return;
        }
        scaleStyle.fillPaint(paint);
        int height = (int) paint.getTextSize() + 2 * scaleStyle.getPadding();
        if (direction == TOP) {
            plot.top += height;
        } else {
            plot.bottom -= height;
        }
    }

    /**
     * Texts that would run into each other are left out, so every step-th one is drawn.
     */
    public void draw(Canvas canvas, Rect plot, List<String> texts, Paint paint) {
        if (!isDisplay) {
            return;
        }
        int y = direction == TOP ? plot.top : plot.bottom;
        scaleStyle.fillPaint(paint);
        int step = 1;
        while (step < texts.size() && plot.width() * step / (float) Math.max(1, texts.size() - 1) < paint.getTextSize() * 3) {
            step++;
        }
        for (int i = 0; i < texts.size(); i++) {
            float x = LineProvider.getX(plot, i, texts.size());
            if (isDrawGrid) {
                gridStyle.fillPaint(paint);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (i % step == 0) {
                scaleStyle.fillPaint(paint);
                paint.setTextAlign(Paint.Align.CENTER);
                float textY = direction == TOP ? y - scaleStyle.getPadding() : y + scaleStyle.getPadding() + paint.getTextSize();
                canvas.drawText(texts.get(i), x, textY, paint);
            }
        }
        axisStyle.fillPaint(paint);
        canvas.drawLine(plot.left, y, plot.right, y, paint);
    }
}
