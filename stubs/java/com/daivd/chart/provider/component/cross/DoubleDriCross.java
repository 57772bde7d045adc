// Stand-in for SmartChart (com.daivd.chart, not served): the cross through a touched point of a chart, here only its line style.
package com.daivd.chart.provider.component.cross;

import com.daivd.chart.data.style.LineStyle;

public class DoubleDriCross {

    private final LineStyle crossStyle = new LineStyle();

    public LineStyle getCrossStyle() {
        return crossStyle;
    }
}
