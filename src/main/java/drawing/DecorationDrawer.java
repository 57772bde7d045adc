package drawing;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws an item onto a canvas at the given position, within a clip rectangle.
 */
public interface DecorationDrawer<C, S> {
    /**
     * left and top are float canvas coordinates, while clip uses integer Rect bounds.
     */
    void draw(Canvas canvas, float left, float top, Rect clip, C cellData, int options);
}
