// Stand-in for SmartTable (com.bin.david.form, not served): colour and width of grid lines.
package com.bin.david.form.data.style;

import android.graphics.Paint;

public class LineStyle {
    private int color = 0xFFD4D4D4;

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setPathEffect(null);
    }
}
