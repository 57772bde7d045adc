// Stand-in for SmartChart (com.daivd.chart, not served): a line chart with a left and a right value axis and a category axis.
package com.daivd.chart.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.daivd.chart.component.axis.BaseAxis;
import com.daivd.chart.component.axis.HorizontalAxis;
import com.daivd.chart.component.axis.VerticalAxis;
import com.daivd.chart.core.base.BaseChart;
import com.daivd.chart.data.LineData;
import com.daivd.chart.provider.barLine.LineProvider;

public class LineChart extends BaseChart {

    public static final int LINE_MODEL = 0;
    public static final int CURVE_MODEL = 1;

    private final HorizontalAxis horizontalAxis = new HorizontalAxis();
    private final VerticalAxis leftVerticalAxis = new VerticalAxis(BaseAxis.LEFT);
    private final VerticalAxis rightVerticalAxis = new VerticalAxis(BaseAxis.RIGHT);
    private final LineProvider provider = new LineProvider();

    public LineChart(Context context) {
        super(context);
    }

    /**
     * LINE_MODEL joins the points with straight lines, CURVE_MODEL with curves.
     */
    public void setLineModel(int model) {
        provider.setCurve(model == CURVE_MODEL);
    }

    /**
     * One scale from the smallest value (0 at most) to the largest serves both value axes; each
     * shows when a series is on its side. The category axis takes the texts of the x data.
     */
    @Override
    protected void drawContent(Canvas canvas, Rect rect) {
        double min = 0;
        double max = 0;
        boolean left = false;
        boolean right = false;
        for (LineData lineData : chartData.getColumnDataList()) {
            for (double value : lineData.getChartYDataList()) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            left |= lineData.getDirection() != BaseAxis.RIGHT;
            right |= lineData.getDirection() == BaseAxis.RIGHT;
        }
        if (max == min) {
            max = min + 1;
        }
        Rect plot = new Rect(rect);
        if (left) {
            leftVerticalAxis.reserve(plot, max, paint);
        }
        if (right) {
            rightVerticalAxis.reserve(plot, max, paint);
        }
        horizontalAxis.reserve(plot, paint);
        if (left) {
            leftVerticalAxis.draw(canvas, plot, min, max, paint);
        }
        if (right) {
            rightVerticalAxis.draw(canvas, plot, min, max, paint);
        }
        horizontalAxis.draw(canvas, plot, chartData.getCharXDataList(), paint);
        provider.draw(canvas, plot, chartData, min, max, paint);
    }

    public LineProvider getProvider() {
        return provider;
    }

    public HorizontalAxis getHorizontalAxis() {
        return horizontalAxis;
    }

    public VerticalAxis getLeftVerticalAxis() {
        return leftVerticalAxis;
    }

    public VerticalAxis getRightVerticalAxis() {
        return rightVerticalAxis;
    }
}
