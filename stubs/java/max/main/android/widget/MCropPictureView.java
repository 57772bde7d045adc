// Stand-in for the max.main framework (not served): image cropper; the picture is shown fitted, can be dragged, zoomed and turned, and the frame in the middle is cut out.
package max.main.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class MCropPictureView extends View {
    private Bitmap bitmap;
    private float cropWidth;
    private float cropHeight;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean rectangle = true;
    private boolean scale = true;
    private boolean showMagnifyingGlass;
    private int rotation;
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public MCropPictureView(Context context) {
        this(context, null);
    }

    public MCropPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(0.5f, Math.min(8f, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        restore();
    }

    public void setCropWidth(float width) {
        this.cropWidth = width;
        invalidate();
    }

    public void setCropHeight(float height) {
        this.cropHeight = height;
        invalidate();
    }

    public void setAspectRatioX(int x) {
        this.aspectRatioX = x;
        invalidate();
    }

    public void setAspectRatioY(int y) {
        this.aspectRatioY = y;
        invalidate();
    }

    /** false cuts a circle (oval) instead of a rectangle. */
    public void setRectangle(boolean rectangle) {
        this.rectangle = rectangle;
        invalidate();
    }

    /** Whether pinch zoom is allowed. */
    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public void setShowMagnifyingGlass(boolean show) {
        this.showMagnifyingGlass = show;
    }

    /** 0 turns left, 1 turns right, by 90 degrees. */
    public void rotate(int direction) {
        rotation = (rotation + (direction == 0 ? 270 : 90)) % 360;
        invalidate();
    }

    public void restore() {
        rotation = 0;
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** Guess for the output format: pictures without alpha are saved as JPEG. */
    public boolean isJpeg() {
        return bitmap != null && !bitmap.hasAlpha();
    }

    /** The frame in view coordinates. */
    private RectF cropRect() {
        float w = getWidth() * 0.9f;
        float h = getHeight() * 0.9f;
        float cw;
        float ch;
        if (cropWidth > 0 && cropHeight > 0) {
            float s = Math.min(1f, Math.min(w / cropWidth, h / cropHeight));
            cw = cropWidth * s;
            ch = cropHeight * s;
        } else if (aspectRatioX > 0 && aspectRatioY > 0) {
            float s = Math.min(w / aspectRatioX, h / aspectRatioY);
            cw = aspectRatioX * s;
            ch = aspectRatioY * s;
        } else {
            cw = ch = Math.min(w, h);
        }
        float left = (getWidth() - cw) / 2f;
        float top = (getHeight() - ch) / 2f;
        return new RectF(left, top, left + cw, top + ch);
    }

    /** Bitmap to view: fitted into the view, then zoomed, turned and moved about the centre. */
    private Matrix imageMatrix() {
        Matrix m = new Matrix();
        if (bitmap == null || getWidth() == 0) {
            return m;
        }
        boolean sideways = rotation % 180 != 0;
        float bw = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float bh = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float fit = Math.min(getWidth() / bw, getHeight() / bh) * zoom;
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(rotation);
        m.postScale(fit, fit);
        m.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix(), paint);
        RectF frame = cropRect();
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path hole = new Path();
        if (rectangle) {
            hole.addRect(frame, Path.Direction.CW);
        } else {
            hole.addOval(frame, Path.Direction.CW);
        }
        outside.op(hole, Path.Op.DIFFERENCE);
        Paint shade = new Paint();
        shade.setColor(0x99000000);
        canvas.drawPath(outside, shade);
        canvas.drawPath(hole, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scale) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /**
     * The part of the picture inside the frame. originalSize keeps the picture's own resolution
     * (else the frame's size on screen); fill paints white where the frame is outside the picture.
     */
    public Bitmap getCroppedBitmap(boolean originalSize, boolean fill) {
        if (bitmap == null || getWidth() == 0) {
            return null;
        }
        RectF frame = cropRect();
        Matrix m = imageMatrix();
        float[] values = new float[9];
        m.getValues(values);
        float viewScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float outScale = originalSize ? 1f / viewScale : 1f;
        int w = Math.max(1, Math.round(frame.width() * outScale));
        int h = Math.max(1, Math.round(frame.height() * outScale));
        // each output pixel takes the picture's pixel under it (output to view to picture)
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(outScale, outScale);
        Matrix inverse = new Matrix();
        m.invert(inverse);
        inverse.getValues(values);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] src = new int[bw * bh];
        bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float cx = x + 0.5f;
                float cy = y + 0.5f;
                float dx = (cx - w / 2f) / (w / 2f);
                float dy = (cy - h / 2f) / (h / 2f);
                if (!rectangle && dx * dx + dy * dy > 1f) {
                    continue;
                }
                int bx = (int) Math.floor(values[Matrix.MSCALE_X] * cx + values[Matrix.MSKEW_X] * cy + values[Matrix.MTRANS_X]);
                int by = (int) Math.floor(values[Matrix.MSKEW_Y] * cx + values[Matrix.MSCALE_Y] * cy + values[Matrix.MTRANS_Y]);
                if (bx >= 0 && by >= 0 && bx < bw && by < bh) {
                    out[y * w + x] = src[by * bw + bx];
                } else if (fill) {
                    out[y * w + x] = Color.WHITE;
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
