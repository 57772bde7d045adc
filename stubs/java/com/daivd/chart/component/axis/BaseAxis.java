// Stand-in for SmartChart (com.daivd.chart, not served): what the axes of a chart share, their side, line, grid and scale text styles.
package com.daivd.chart.component.axis;

import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.data.style.LineStyle;

public abstract class BaseAxis {

    /**
     * Sides of the chart an axis (or a series' value axis) stands on.
     */
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    protected final LineStyle axisStyle = new LineStyle();
    protected final LineStyle gridStyle = new LineStyle();
    protected final FontStyle scaleStyle = new FontStyle();
    protected boolean isDrawGrid;
    protected boolean isDisplay = true;
    protected int direction;

    public void setAxisDirection(int direction) {
        this.direction = direction;
    }

    public void setDrawGrid(boolean drawGrid) {
        isDrawGrid = drawGrid;
    }

    public LineStyle getAxisStyle() {
        return axisStyle;
    }

    public LineStyle getGridStyle() {
        return gridStyle;
    }

    public void setDisplay(boolean isShow) {
        isDisplay = isShow;
    }
}
