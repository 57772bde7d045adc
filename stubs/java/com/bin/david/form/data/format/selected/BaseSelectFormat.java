// Stand-in for SmartTable (com.bin.david.form, not served): draws the selection frame with a drag handle at its bottom-right corner.
package com.bin.david.form.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BaseSelectFormat {
    private final int color = 0xFF217346;

    public void draw(Canvas canvas, Rect selectRect, float handleRadius, Paint paint) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, handleRadius / 3f));
        paint.setColor(color);
        canvas.drawRect(selectRect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(selectRect.right, selectRect.bottom, handleRadius, paint);
    }
}
