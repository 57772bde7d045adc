/*
 * Draws every request as a plain canvas.drawRect with the given paint. The extra colors, indices,
 * styles and PaintConfig arguments are ignored, so callers must set up the paint themselves, and
 * whether the rectangle is filled or stroked follows the paint's style.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import drawstyle.DrawStyle;
import paint.PaintConfig;

public class DefaultRectRenderer implements RectRenderer {
    @Override
    public void drawRect(Canvas canvas, Rect rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawIndexedRect(Canvas canvas, int highlightColor, Rect highlightRect, Paint paint) {
        // highlightColor is not applied; the rectangle takes the paint's current color.
        canvas.drawRect(highlightRect, paint);
    }

    @Override
    public void drawIndexedBorder(Canvas canvas, int selectionColor, Rect selectionRect, Paint paint) {
        canvas.drawRect(selectionRect, paint);
    }

    @Override
    public void drawStyledRect(Canvas canvas, int rowIndex, Rect rect, DrawStyle overlayStyle, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawRectCoords(Canvas canvas, int startRow, int startCol, int endRow, int endCol, Paint paint) {
        // The four ints go to Canvas.drawRect in order as left, top, right and bottom, converted
        // to float.
        canvas.drawRect(startRow, startCol, endRow, endCol, paint);
    }

    @Override
    public void drawCellRect(Canvas canvas, int row, int col, Rect rect, PaintConfig bgPaint, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawRectWithStyle(Canvas canvas, Rect rect, DrawStyle drawStyle, int drawStatus, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawCellBorder(Canvas canvas, int row, int col, Rect rect, PaintConfig bgPaint, Paint paint) {
        canvas.drawRect(rect, paint);
    }
}
