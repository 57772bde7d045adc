/*
 * Draws a cursor onto a canvas at a point, bounded by a rectangle, using a paint.
 */
package app.cursor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public interface CursorRenderer {

    void drawCursor(Canvas canvas, PointF drawPoint, Rect rect, Paint paint);
}
