// Stand-in for SmartTable (com.bin.david.form, not served): zoom and scroll offset of the table, with listeners for changes.
package com.bin.david.form.matrix;

import android.view.ScaleGestureDetector;

/**
 * Unlike SmartTable's MatrixHelper, which handles touch itself to scroll, fling and pinch-zoom the
 * table, this stub reads no touch: zoom and offset change only through its setters, and listeners
 * are called only from notifyZoom and notifyTranslate.
 */
public class MatrixHelper {

    public interface OnScaleGestureListener {
        void onScale(ScaleGestureDetector detector);

        void onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    public interface OnZoomListener {
        void onZoom(float zoom);
    }

    public interface OnTranslateListener {
        void onTranslate(int translateX, int translateY);
    }

    private float zoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 1f;
    private boolean canZoom;
    private int translateX;
    private int translateY;
    private OnZoomListener onZoomListener;
    private OnTranslateListener onTranslateListener;

    public float getZoom() {
        return zoom;
    }

    /**
     * Sets the zoom, kept within the limits given to SmartTable.setZoom when zooming is on.
     */
    public void setZoom(float zoom) {
        if (canZoom) {
            zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        }
        if (zoom <= 0) {
            zoom = 1f;
        }
        this.zoom = zoom;
    }

    public int getTranslateX() {
        return translateX;
    }

    public void setTranslateX(int translateX) {
        this.translateX = Math.max(0, translateX);
    }

    public int getTranslateY() {
        return translateY;
    }

    public void setTranslateY(int translateY) {
        this.translateY = Math.max(0, translateY);
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public void setOnTranslateListener(OnTranslateListener onTranslateListener) {
        this.onTranslateListener = onTranslateListener;
    }

    public void setZoomLimits(boolean canZoom, float maxZoom, float minZoom) {
        this.canZoom = canZoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    public boolean isCanZoom() {
        return canZoom;
    }

    public void notifyZoom() {
        if (onZoomListener != null) {
            onZoomListener.onZoom(zoom);
        }
    }

    public void notifyTranslate() {
        if (onTranslateListener != null) {
            onTranslateListener.onTranslate(translateX, translateY);
        }
    }
}
