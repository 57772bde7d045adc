/*
 * Holds the state a spreadsheet surface works with: the SpreadAdapter that supplies data, the cell
 * being edited, a controller and a set of listener slots. It also provides density conversion
 * helpers and one shared paint. Touch input goes to a gesture detector and a scale detector. The
 * dragging flag splits touch handling into two branches, and an ACTION_UP during a drag ends the
 * drag through onTouchUp.
 */
package com.mimevan.excelzl.app.view.widget.spread;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import adapter.SpreadAdapter;
import sheet.style.CellPosition;

public class SpreadView extends SurfaceView {
    protected SpreadView() {
        super(null);
    }

    protected Paint paint;

    SpreadAdapter adapter;
    public SpreadAdapter getAdapter() {
        return adapter;
    }
    public void setAdapter(SpreadAdapter adapter) {
        this.adapter = adapter;
    }


    boolean ready;
    public float getPixelDifference() {
        pxToDp(1);
        throw null;
    }

    boolean dragging;

    /**
     * Converts density-independent pixels to pixels with the display metrics; for example, 1 dp is
     * 2 px at density 2.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    /**
     * Divides by density and adds 0.5 before the int cast, so the result is a whole number: 31 px
     * at density 2 is 15.5, plus 0.5 gives 16.0, returned as 16.
     */
    public float pxToDp(float px) {
        return (int) ((px / getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Only invalidates, so drawing happens on a later onDraw pass rather than during this call.
     */
    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        dpToPx(1f);
        throw null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Creates one anti-aliased Paint on first use and returns that same instance afterwards.
     */
    Paint getPaint() {
        if(paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return paint;
    }

    CellPosition editorCell;

    public CellPosition getEditorCell() {
        return editorCell;
    }

    public void setEditorCell(CellPosition editorCell) {
        this.editorCell = editorCell;
    }

    SpreadController controller;
    public SpreadController getController() {
        return controller;
    }

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    void onTouchUp() {
        dragging = false;

        if(zoomListener != null) {
            throw null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!ready)
            throw null;

        // Both detectors see every event, the gesture detector first.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);


        if(!dragging) {
            pxToDp(event.getX());
            pxToDp(event.getY());
            pxToDp(event.getX());
            throw null;
        } else {
            // During a drag only ACTION_UP is handled here, clearing dragging through onTouchUp;
            // the method then returns false.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                onTouchUp();
            }
        }
        return false;
    }

    OnZoomListener zoomListener;
    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    OnSelectListener selectListener;
    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    OnScrollFinishListener scrollFinishListener;
    public void setOnScrollFinishListener(OnScrollFinishListener listener) {
        this.scrollFinishListener = listener;
    }

    /**
     * 形状重置监听
     */
    OnShapeResetListener shapeResetListener;
    public void setOnShapeResetListener(OnShapeResetListener listener) {
        this.shapeResetListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
    }

    /**
     * Takes SpreadView's own nested OnClickListener interface, so this overloads
     * View.setOnClickListener rather than overriding it.
     */
    public void setOnClickListener(OnClickListener listener) {
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
    }

    /**
     * The listener types below are empty interfaces; the zoom, select, scroll-finish and
     * shape-reset setters store their listener in a field.
     */
    public interface OnZoomListener {

    }

    public interface OnSelectListener {

    }

    public interface OnScrollFinishListener {

    }

    public interface OnShapeResetListener {

    }

    public interface OnDoubleClickListener {

    }

    public interface OnClickListener {

    }

    public interface OnLongPressListener {

    }
}
