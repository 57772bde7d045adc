/*
 * ImageView that clips everything it draws to a rounded rectangle the size of the view, with each
 * corner's radius set separately. Until initRoundAngle is called every radius is zero and the
 * corners stay square.
 */
package com.mimevan.excelzl.app.view.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose four corners are clipped to the radii given by initRoundAngle.
 */
public class AngleImageView extends ImageView {

    final Path clipPath = new Path();
    final RectF rect = new RectF();
    float[] radii = new float[8];

    public AngleImageView(Context context) {
        super(context);
    }

    public AngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Radii in pixels, clockwise from the top-left corner.
     */
    public void initRoundAngle(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each corner gets the same x and y radius, in the order Path.addRoundRect expects. So
        // initRoundAngle(16, 16, 0, 0) gives {16,16,16,16,0,0,0,0}: a rounded top and a square
        // bottom.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so it follows resizes; clipPath
        // and rect are reused across draws.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);

        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
