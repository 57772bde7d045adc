// Stand-in for SmartTable (com.bin.david.form, not served): draws an image resource in the top-left corner where the two sequence bars meet.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class LeftTopDrawFormat {
    private Drawable drawable;

    protected abstract Context getContext();

    protected abstract int getResourceID();

    public void draw(Canvas canvas, Rect rect) {
        if (drawable == null) {
            try {
                drawable = getContext().getResources().getDrawable(getResourceID(), null);
            } catch (Exception e) {
                return;
            }
        }
        if (drawable != null) {
            int size = Math.min(rect.width(), rect.height()) / 2;
            drawable.setBounds(rect.right - size - 2, rect.bottom - size - 2, rect.right - 2, rect.bottom - 2);
            drawable.draw(canvas);
        }
    }
}
