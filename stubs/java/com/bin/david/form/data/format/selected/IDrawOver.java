// Stand-in for SmartTable (com.bin.david.form, not served): drawing over the table once its cells are drawn.
package com.bin.david.form.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;

public interface IDrawOver {

    /**
     * tableRect: where the whole table lies on the canvas at the current zoom and scroll;
     * showRect: the view's area. The canvas is restored afterwards.
     */
    void draw(Canvas canvas, Rect tableRect, Rect showRect, TableConfig config);
}
