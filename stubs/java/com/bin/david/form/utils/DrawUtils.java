// Stand-in for SmartTable (com.bin.david.form, not served): draws lines of text inside a cell, placed by the paint's alignment and centred vertically.
package com.bin.david.form.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawUtils {

    public static void drawMultiText(Canvas canvas, Paint paint, Rect rect, String[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float inset = Math.min(4f, rect.width() / 10f);
        float x;
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            x = rect.exactCenterX();
        } else if (align == Paint.Align.RIGHT) {
            x = rect.right - inset;
        } else {
            x = rect.left + inset;
        }
        float top = rect.exactCenterY() - lineHeight * values.length / 2f;
        canvas.save();
        canvas.clipRect(rect);
        for (int i = 0; i < values.length; i++) {
            float baseline = top + lineHeight * i - metrics.ascent;
            canvas.drawText(values[i], x, baseline, paint);
        }
        canvas.restore();
    }
}
