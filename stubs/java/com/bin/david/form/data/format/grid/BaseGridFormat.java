// Stand-in for SmartTable (com.bin.david.form, not served): draws the lines around a content cell; the default is a thin grey frame.
package com.bin.david.form.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.CellInfo;

public class BaseGridFormat {

    public void drawContentGrid(Canvas c, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
        c.drawRect(rect, paint);
    }
}
