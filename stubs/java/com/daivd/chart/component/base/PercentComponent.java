// Stand-in for SmartChart (com.daivd.chart, not served): a part of a chart (title, legend) that takes a share of the chart's height or width on one side.
package com.daivd.chart.component.base;

import android.graphics.Rect;

public abstract class PercentComponent {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    protected int direction;
    private float percent = 0.1f;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Cuts the component's share off chartRect on its side and returns it.
     */
    protected Rect cut(Rect chartRect) {
        Rect rect = new Rect(chartRect);
        int h = (int) (chartRect.height() * percent);
        int w = (int) (chartRect.width() * percent);
        switch (direction) {
            case LEFT:
                rect.right = rect.left + w;
                chartRect.left += w;
                break;
            case RIGHT:
                rect.left = rect.right - w;
                chartRect.right -= w;
                break;
            case BOTTOM:
                rect.top = rect.bottom - h;
                chartRect.bottom -= h;
                break;
            default:
                rect.bottom = rect.top + h;
                chartRect.top += h;
                break;
        }
        return rect;
    }
}
