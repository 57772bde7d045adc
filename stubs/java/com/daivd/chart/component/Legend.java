// Stand-in for SmartChart (com.daivd.chart, not served): the legend, a coloured mark and the name of each series in a row, centred in its share of the chart.
package com.daivd.chart.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.daivd.chart.component.base.PercentComponent;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.style.FontStyle;

import java.util.List;

public class Legend extends PercentComponent {

    private final FontStyle fontStyle = new FontStyle();

    public Legend() {
        direction = BOTTOM;
    }

    public void draw(Canvas canvas, Rect chartRect, List<LineData> series, Paint paint) {
        if (series == null || series.isEmpty()) {
            return;
        }
        Rect rect = cut(chartRect);
        fontStyle.fillPaint(paint);
        float mark = paint.getTextSize();
        float gap = fontStyle.getPadding();
        float width = 0;
        for (LineData lineData : series) {
            width += mark + gap + paint.measureText(lineData.getName()) + 2 * gap;
        }
        float x = rect.exactCenterX() - width / 2;
        float y = rect.exactCenterY();
        for (LineData lineData : series) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(lineData.getColor());
            canvas.drawRect(x, y - mark / 2, x + mark, y + mark / 2, paint);
            x += mark + gap;
            fontStyle.fillPaint(paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(lineData.getName(), x, y + paint.getTextSize() / 3, paint);
            x += paint.measureText(lineData.getName()) + 2 * gap;
        }
    }
}
