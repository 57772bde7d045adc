// Stand-in for SmartChart (com.daivd.chart, not served): one series of a line chart, its name, unit, value axis side, colour and values.
package com.daivd.chart.data;

import com.daivd.chart.component.axis.BaseAxis;

import java.util.List;

public class LineData {

    private final String name;
    private final int direction;
    private final int color;
    private final List<Double> chartYDataList;

    /**
     * direction is BaseAxis.LEFT or RIGHT; anything else means LEFT. The unit is not shown.
     */
    public LineData(String name, String unit, int direction, int color, List<Double> chartYDataList) {
        this.name = name;
        this.direction = direction == BaseAxis.RIGHT ? BaseAxis.RIGHT : BaseAxis.LEFT;
        this.color = color;
        this.chartYDataList = chartYDataList;
    }

    public String getName() {
        return name;
    }

    public int getDirection() {
        return direction;
    }

    public int getColor() {
        return color;
    }

    public List<Double> getChartYDataList() {
        return chartYDataList;
    }
}
