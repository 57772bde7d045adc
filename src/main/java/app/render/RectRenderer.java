/*
 * Contract for drawing rectangles on an Android Canvas with a supplied Paint. The variants also
 * carry cell coordinates, colors, a DrawStyle, a status or a PaintConfig, and DefaultRectRenderer
 * implements each one by drawing the rectangle alone.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import drawstyle.DrawStyle;
import paint.PaintConfig;

public interface RectRenderer {

    void drawRect(Canvas canvas, Rect rect, Paint paint);

    void drawIndexedRect(Canvas canvas, int highlightColor, Rect highlightRect, Paint paint);

    void drawIndexedBorder(Canvas canvas, int selectionColor, Rect selectionRect, Paint paint);

    void drawStyledRect(Canvas canvas, int rowIndex, Rect rect, DrawStyle overlayStyle, Paint paint);

    /**
     * Takes the corners as four ints instead of a Rect.
     */
    void drawRectCoords(Canvas canvas, int startRow, int startCol, int endRow, int endCol, Paint paint);

    void drawCellRect(Canvas canvas, int row, int col, Rect rect, PaintConfig bgPaint, Paint paint);

    void drawRectWithStyle(Canvas canvas, Rect rect, DrawStyle drawStyle, int drawStatus, Paint paint);

    void drawCellBorder(Canvas canvas, int row, int col, Rect rect, PaintConfig bgPaint, Paint paint);
}
