// Stand-in for SmartTable (com.bin.david.form, not served): measures and draws a cell's text; subclasses override the measures and the paint.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.utils.DrawUtils;

public class TextDrawFormat<T> {

    /**
     * Width of the cell at position in column, in pixels at zoom 1.
     */
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        return 0;
    }

    /**
     * Height of the cell at position in column, in pixels at zoom 1.
     */
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return 0;
    }

    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        Paint paint = config.getPaint();
        setTextPaint(config, cellInfo, paint);
        drawText(c, cellInfo.value, rect, paint);
    }

    protected void drawText(Canvas c, String value, Rect rect, Paint paint) {
        DrawUtils.drawMultiText(c, paint, rect, getSplitString(value));
    }

    public void setTextPaint(TableConfig config, CellInfo<T> cellInfo, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xFF000000);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(config.getDefaultTextSize() * config.getZoom());
    }

    protected String[] getSplitString(String value) {
        if (value == null || value.length() == 0) {
            return new String[0];
        }
        return value.split("\r\n|\n|\r", -1);
    }
}
