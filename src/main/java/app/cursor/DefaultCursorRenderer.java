/*
 * Draws a cursor as a vertical line at the point's x across the rectangle's full height. It then
 * draws a marker at the point through pointDecorator, a DefaultPointDecorator by default. The
 * paint goes through CursorStyler.apply first, and that same paint draws both the line and the
 * marker.
 */
package app.cursor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import decor.DefaultPointDecorator;
import decor.PointDecorator;
import linestyle.CursorStyler;

public class DefaultCursorRenderer implements CursorRenderer {

    CursorStyler styler = new CursorStyler();
    PointDecorator pointDecorator = new DefaultPointDecorator();

    @Override
    public void drawCursor(Canvas canvas, PointF drawPoint, Rect rect, Paint paint) {
        styler.apply(paint);
        canvas.drawLine(drawPoint.x, rect.top, drawPoint.x, rect.bottom, paint);

        // 画游标点
        if (pointDecorator != null) {
            pointDecorator.draw(canvas, drawPoint.x, drawPoint.y, 0, false, paint);
        }
    }

    public CursorStyler getStyler() {
        return styler;
    }
}
