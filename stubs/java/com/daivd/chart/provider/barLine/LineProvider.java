// Stand-in for SmartChart (com.daivd.chart, not served): draws the series of a line chart into the plot, as lines through their values, with optional dots, value texts and area fill.
package com.daivd.chart.provider.barLine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;
import com.daivd.chart.provider.component.point.Point;

import java.util.List;

/**
 * Unlike SmartChart's line provider, which can animate the lines as they first appear, this stub
 * draws every series in full on each call.
 */
public class LineProvider {

    private final LineStyle lineStyle = new LineStyle();
    private final FontStyle textStyle = new FontStyle();
    private Point point = new Point();
    private boolean isShowText = true;
    private boolean isArea;
    private boolean isCurve;

    public void setShowText(boolean showText) {
        isShowText = showText;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setArea(boolean isArea) {
        this.isArea = isArea;
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    /**
     * x of the position-th of count points spread over the plot's width.
     */
    public static float getX(Rect plot, int position, int count) {
        return count < 2 ? plot.exactCenterX() : plot.left + plot.width() * position / (float) (count - 1);
    }

    public void draw(Canvas canvas, Rect plot, ChartData<LineData> chartData, double min, double max, Paint paint) {
        for (LineData lineData : chartData.getColumnDataList()) {
            List<Double> values = lineData.getChartYDataList();
            int count = Math.max(values.size(), chartData.getCharXDataList().size());
            Path path = new Path();
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = getX(plot, i, count);
                float y = (float) (plot.bottom - (values.get(i) - min) * plot.height() / (max - min));
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (isCurve) {
                    path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            lineStyle.fillPaint(paint);
            paint.setColor(lineData.getColor());
            canvas.drawPath(path, paint);
            if (isArea && !values.isEmpty()) {
                path.lineTo(lastX, plot.bottom);
                path.lineTo(getX(plot, 0, count), plot.bottom);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((lineData.getColor() & 0x00FFFFFF) | 0x7D000000);
                canvas.drawPath(path, paint);
            }
            for (int i = 0; i < values.size(); i++) {
                float x = getX(plot, i, count);
                float y = (float) (plot.bottom - (values.get(i) - min) * plot.height() / (max - min));
                paint.setColor(lineData.getColor());
                point.drawPoint(canvas, x, y, paint);
                if (isShowText) {
                    textStyle.fillPaint(paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(values.get(i)), x, y - textStyle.getPadding(), paint);
                }
            }
        }
    }
}
