// Stand-in for the ShadowLayout widget library (not served): a FrameLayout that draws a rounded background with a soft shadow around it.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();

    private float cornerRadius;
    private float shadowRadius;
    private float shadowOffsetY;
    private int shadowColor = Color.argb(0x2a, 0, 0, 0);
    private int layoutBackground = Color.WHITE;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        shadowRadius = 5 * density;
        shadowOffsetY = 1 * density;

        // The shadow is drawn by the paint's shadow layer, which needs a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        // Room for the shadow on every side, on top of the padding from the layout.
        int space = (int) Math.ceil(shadowRadius + shadowOffsetY);
        setPadding(getPaddingLeft() + space, getPaddingTop() + space,
                getPaddingRight() + space, getPaddingBottom() + space);

        updatePaint();
    }

    /**
     * Sets the fill colour of the rounded background.
     */
    public void setLayoutBackground(int color) {
        layoutBackground = color;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(layoutBackground);
        backgroundPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float space = shadowRadius + shadowOffsetY;
        backgroundRect.set(space, space, getWidth() - space, getHeight() - space);
        if (backgroundRect.width() > 0 && backgroundRect.height() > 0) {
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        }
        super.onDraw(canvas);
    }
}
