// Stand-in for SmartChart (com.daivd.chart, not served): the base of a chart view that draws its title, its legend and its content into its width and height.
package com.daivd.chart.core.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.daivd.chart.component.ChartTitle;
import com.daivd.chart.component.Legend;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;

public abstract class BaseChart extends View {

    /**
     * The size the chart draws into; callers that draw the chart themselves set it.
     */
    protected int width;
    protected int height;
    protected ChartData<LineData> chartData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChartTitle chartTitle = new ChartTitle();
    private final Legend legend = new Legend();
    private boolean isShowChartName = true;
    private boolean isFirstAnim = true;

    public BaseChart(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartData == null) {
            return;
        }
        Rect rect = new Rect(0, 0, width, height);
        if (isShowChartName) {
            chartTitle.draw(canvas, rect, chartData.getChartName(), paint);
        }
        legend.draw(canvas, rect, chartData.getColumnDataList(), paint);
        drawContent(canvas, rect);
    }

    /**
     * Draws the axes and the data into what is left of the chart.
     */
    protected abstract void drawContent(Canvas canvas, Rect rect);

    public void setChartData(ChartData<LineData> chartData) {
        this.chartData = chartData;
        invalidate();
    }

    public void setShowChartName(boolean showChartName) {
        isShowChartName = showChartName;
    }

    public ChartTitle getChartTitle() {
        return chartTitle;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Whether only the first show is animated; this chart draws without animation.
     */
    public void setFirstAnim(boolean isFirstAnim) {
        this.isFirstAnim = isFirstAnim;
    }
}
