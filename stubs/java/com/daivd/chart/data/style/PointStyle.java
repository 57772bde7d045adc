// Stand-in for SmartChart (com.daivd.chart, not served): the size of the dots on a line's points.
package com.daivd.chart.data.style;

public class PointStyle {

    private float width = 4;

    /**
     * The dot's radius in pixels; 0 draws no dots.
     */
    public PointStyle setWidth(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }
}
