// Stand-in for SmartTable (com.bin.david.form, not served): a View that draws an ArrayTableData as a grid with column letters and row numbers, scrolls and zooms with the fingers, keeps a cell selection, and reports taps, double taps and long presses on cells; a hook set on its provider draws over it.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.matrix.MatrixHelper;
import com.bin.david.form.utils.DensityUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmartTable<T> extends View {

    /**
     * isTitle is true for a tap on a column letter, a row number or the corner, and for a tap on
     * the cell that was already the only selected cell.
     */
    public interface OnClickCellListener<T> {
        void onClickCell(T cell, boolean isTitle);
    }

    public interface OnDoubleClickCellListener<T> {
        void onDoubleClickCell(T cell, boolean isTitle);
    }

    /**
     * isTitle is true when the pressed cell lies inside the current selection.
     */
    public interface OnLongClickCellListener<T> {
        void onLongClickCell(T cell, boolean isTitle);
    }

    /**
     * Called on the main thread after new data or a data change has been laid out.
     */
    public interface OnDrawFinishListener {
        void onDrawFinish();
    }

    private static final int HIT_NONE = 0;
    private static final int HIT_CELL = 1;
    private static final int HIT_COLUMN = 2;
    private static final int HIT_ROW = 3;
    private static final int HIT_CORNER = 4;

    private static final int GESTURE_TAP = 0;
    private static final int GESTURE_DOUBLE = 1;
    private static final int GESTURE_LONG = 2;

    private final TableConfig config = new TableConfig();
    private final MatrixHelper matrixHelper = new MatrixHelper();
    private final TableProvider<T> provider = new TableProvider<>();
    private final AtomicBoolean isNotifying = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object drawLock = new Object();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sequencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CellInfo<T> cellInfo = new CellInfo<>();

    private ArrayTableData<T> pendingData;
    private ArrayTableData<T> tableData;
    private int[] colX = new int[]{0};
    private int[] rowY = new int[]{0};
    private int columnCount;
    private int rowCount;

    private BaseSelectFormat selectFormat = new BaseSelectFormat();
    private OnClickCellListener<T> onClickCellListener;
    private OnDoubleClickCellListener<T> onDoubleClickCellListener;
    private OnLongClickCellListener<T> onLongClickCellListener;
    private OnDrawFinishListener onDrawFinishListener;
    private MatrixHelper.OnScaleGestureListener onScaleGestureListener;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private boolean draggingSelection;
    private boolean notifyPending;

    private int sequenceWidth;
    private int sequenceHeight;
    private int defaultColumnWidth;
    private int defaultRowHeight;
    private int handleRadius;
    private int sequenceTextSize;

    public SmartTable(Context context) {
        super(context);
        init(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        sequenceWidth = DensityUtils.dp2px(context, 36);
        sequenceHeight = DensityUtils.dp2px(context, 22);
        defaultColumnWidth = DensityUtils.dp2px(context, 64);
        defaultRowHeight = DensityUtils.dp2px(context, 20);
        handleRadius = DensityUtils.dp2px(context, 5);
        sequenceTextSize = DensityUtils.sp2px(context, 11);
        config.setDefaultTextSize(DensityUtils.sp2px(context, 13));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleGesture(e.getX(), e.getY(), GESTURE_TAP);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                handleGesture(e.getX(), e.getY(), GESTURE_DOUBLE);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                handleGesture(e.getX(), e.getY(), GESTURE_LONG);
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (!matrixHelper.isCanZoom()) {
                    return false;
                }
                if (onScaleGestureListener != null) {
                    onScaleGestureListener.onScaleBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(matrixHelper.getZoom() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (onScaleGestureListener != null) {
                    onScaleGestureListener.onScale(detector);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                matrixHelper.notifyZoom();
                if (onScaleGestureListener != null) {
                    onScaleGestureListener.onScaleEnd(detector);
                }
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    public MatrixHelper getMatrixHelper() {
        return matrixHelper;
    }

    public TableProvider<T> getProvider() {
        return provider;
    }

    /**
     * Nothing in this stub ever sets this flag, so taps are ignored only while a caller sets it.
     * In the library, notifyDataChanged raises it while it measures on a background thread and
     * clears it when done.
     */
    public AtomicBoolean getIsNotifying() {
        return isNotifying;
    }

    public float getZoom() {
        return matrixHelper.getZoom();
    }

    /**
     * Turns pinch zooming on or off and sets its limits.
     */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        matrixHelper.setZoomLimits(zoom, maxZoom, minZoom);
        matrixHelper.setZoom(matrixHelper.getZoom());
    }

    public void setSelectFormat(BaseSelectFormat selectFormat) {
        this.selectFormat = selectFormat == null ? new BaseSelectFormat() : selectFormat;
    }

    public void setOnClickCellListener(OnClickCellListener<T> onClickCellListener) {
        this.onClickCellListener = onClickCellListener;
    }

    public void setOnDoubleClickCellListener(OnDoubleClickCellListener<T> onDoubleClickCellListener) {
        this.onDoubleClickCellListener = onDoubleClickCellListener;
    }

    public void setOnLongClickCellListener(OnLongClickCellListener<T> onLongClickCellListener) {
        this.onLongClickCellListener = onLongClickCellListener;
    }

    public void setOnDrawFinishListener(OnDrawFinishListener onDrawFinishListener) {
        this.onDrawFinishListener = onDrawFinishListener;
    }

    public void setOnScaleGestureListener(MatrixHelper.OnScaleGestureListener onScaleGestureListener) {
        this.onScaleGestureListener = onScaleGestureListener;
    }

    /**
     * Shows new data. It is laid out on the main thread after this call returns, and the draw
     * finish listener runs once that is done.
     */
    public void setTableData(ArrayTableData<T> tableData) {
        this.pendingData = tableData;
        notifyDataChanged();
    }

    /**
     * Measures the data again (sizes and texts of every cell), redraws, then calls the draw
     * finish listener set at that time. The work is posted to the main thread.
     */
    public void notifyDataChanged() {
        // Calls made before the pending pass runs share it, so the listener runs once.
        if (notifyPending) {
            return;
        }
        notifyPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyPending = false;
                synchronized (drawLock) {
                    tableData = pendingData;
                    measureData();
                }
                invalidate();
                if (onDrawFinishListener != null) {
                    onDrawFinishListener.onDrawFinish();
                }
            }
        });
    }

    private void measureData() {
        if (tableData == null) {
            columnCount = 0;
            rowCount = 0;
            colX = new int[]{0};
            rowY = new int[]{0};
            return;
        }
        columnCount = tableData.getColumnCount();
        rowCount = tableData.getRowCount();
        int[] widths = new int[columnCount];
        int[] heights = new int[rowCount];
        List<Column<T>> columns = tableData.getColumns();
        for (int c = 0; c < columnCount; c++) {
            Column<T> column = columns.get(c);
            for (int r = 0; r < rowCount; r++) {
                T t = tableData.getCell(c, r);
                if (t == null) {
                    continue;
                }
                widths[c] = Math.max(widths[c], tableData.getDrawFormat().measureWidth(column, r, config));
                heights[r] = Math.max(heights[r], tableData.getDrawFormat().measureHeight(column, r, config));
                formatText(t);
            }
        }
        colX = new int[columnCount + 1];
        for (int c = 0; c < columnCount; c++) {
            colX[c + 1] = colX[c] + (widths[c] > 0 ? widths[c] : defaultColumnWidth);
        }
        rowY = new int[rowCount + 1];
        for (int r = 0; r < rowCount; r++) {
            rowY[r + 1] = rowY[r] + (heights[r] > 0 ? heights[r] : defaultRowHeight);
        }
        clampTranslate();
    }

    private String formatText(T t) {
        if (t == null) {
            return "";
        }
        IFormat<T> format = tableData.getFormat();
        String text = format != null ? format.format(t) : String.valueOf(t);
        return text == null ? "" : text;
    }

    private CellRange findRange(int row, int col) {
        if (tableData == null) {
            return null;
        }
        for (CellRange range : tableData.getUserCellRange()) {
            if (range.contains(row, col)) {
                return range;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (drawLock) {
            drawTable(canvas, matrixHelper.getZoom(), matrixHelper.getTranslateX(), matrixHelper.getTranslateY(), getWidth(), getHeight(), true, columnCount - 1, rowCount - 1, true);
            if (provider.getDrawOver() != null && tableData != null) {
                float zoom = matrixHelper.getZoom();
                int left = config.isShowYSequence() ? (int) (sequenceWidth * zoom) : 0;
                int top = config.isShowXSequence() ? (int) (sequenceHeight * zoom) : 0;
                Rect tableRect = new Rect(left - matrixHelper.getTranslateX(), top - matrixHelper.getTranslateY(),
                        left + (int) (colX[columnCount] * zoom) - matrixHelper.getTranslateX(), top + (int) (rowY[rowCount] * zoom) - matrixHelper.getTranslateY());
                canvas.save();
                provider.getDrawOver().draw(canvas, tableRect, new Rect(0, 0, getWidth(), getHeight()), config);
                canvas.restore();
            }
        }
    }

    /**
     * Draws the cells from A1 to (lastColumn, lastRow) into a new bitmap at zoom 1, with or
     * without the column letters and row numbers. Returns null when there is nothing to draw.
     */
    public Bitmap drawToBitmap(int lastColumn, int lastRow, boolean withSequence) {
        synchronized (drawLock) {
            if (tableData == null || columnCount == 0 || rowCount == 0) {
                return null;
            }
            lastColumn = Math.max(0, Math.min(lastColumn, columnCount - 1));
            lastRow = Math.max(0, Math.min(lastRow, rowCount - 1));
            int left = withSequence && config.isShowYSequence() ? sequenceWidth : 0;
            int top = withSequence && config.isShowXSequence() ? sequenceHeight : 0;
            int width = left + colX[lastColumn + 1] + 1;
            int height = top + rowY[lastRow + 1] + 1;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            drawTable(canvas, 1f, 0, 0, width, height, withSequence, lastColumn, lastRow, false);
            config.setZoom(matrixHelper.getZoom());
            return bitmap;
        }
    }

    private void drawTable(Canvas canvas, float zoom, int translateX, int translateY, int width, int height, boolean withSequence, int lastColumn, int lastRow, boolean withSelection) {
        config.setZoom(zoom);
        if (tableData == null) {
            return;
        }
        int left = withSequence && config.isShowYSequence() ? (int) (sequenceWidth * zoom) : 0;
        int top = withSequence && config.isShowXSequence() ? (int) (sequenceHeight * zoom) : 0;
        List<Column<T>> columns = tableData.getColumns();
        Rect rect = new Rect();

        canvas.save();
        canvas.clipRect(left, top, width, height);
        for (int c = 0; c <= lastColumn; c++) {
            for (int r = 0; r <= lastRow; r++) {
                CellRange range = findRange(r, c);
                int lastC = c;
                int lastR = r;
                if (range != null) {
                    if (range.getFirstRow() != r || range.getFirstCol() != c) {
                        continue;
                    }
                    lastC = Math.min(range.getLastCol(), columnCount - 1);
                    lastR = Math.min(range.getLastRow(), rowCount - 1);
                }
                rect.set(left + (int) (colX[c] * zoom) - translateX, top + (int) (rowY[r] * zoom) - translateY,
                        left + (int) (colX[lastC + 1] * zoom) - translateX, top + (int) (rowY[lastR + 1] * zoom) - translateY);
                if (rect.right < left || rect.bottom < top || rect.left > width || rect.top > height) {
                    continue;
                }
                drawCell(canvas, columns.get(c), c, r, rect, zoom);
            }
        }
        if (withSelection) {
            CellRange select = getExpandedSelection();
            if (select != null && select.getFirstCol() < columnCount && select.getFirstRow() < rowCount) {
                Rect selectRect = new Rect(left + (int) (colX[select.getFirstCol()] * zoom) - translateX,
                        top + (int) (rowY[select.getFirstRow()] * zoom) - translateY,
                        left + (int) (colX[Math.min(select.getLastCol(), columnCount - 1) + 1] * zoom) - translateX,
                        top + (int) (rowY[Math.min(select.getLastRow(), rowCount - 1) + 1] * zoom) - translateY);
                gridPaint.reset();
                gridPaint.setAntiAlias(true);
                selectFormat.draw(canvas, selectRect, handleRadius, gridPaint);
            }
        }
        canvas.restore();

        if (withSequence) {
            drawSequences(canvas, zoom, translateX, translateY, width, height, left, top, lastColumn, lastRow);
        }
    }

    private void drawCell(Canvas canvas, Column<T> column, int c, int r, Rect rect, float zoom) {
        T t = tableData.getCell(c, r);
        gridPaint.reset();
        gridPaint.setAntiAlias(true);
        config.getContentGridStyle().fillPaint(gridPaint);
        canvas.drawRect(rect, gridPaint);
        if (t == null) {
            return;
        }
        cellInfo.set(column, t, formatText(t), c, r);
        if (config.getContentCellBackgroundFormat() != null) {
            gridPaint.reset();
            config.getContentCellBackgroundFormat().drawBackground(canvas, rect, cellInfo, gridPaint);
        }
        tableData.getDrawFormat().draw(canvas, rect, cellInfo, config);
        gridPaint.reset();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(Math.max(1f, zoom));
        config.getTableGridFormat().drawContentGrid(canvas, c, r, new Rect(rect), cellInfo, gridPaint);
    }

    private void drawSequences(Canvas canvas, float zoom, int translateX, int translateY, int width, int height, int left, int top, int lastColumn, int lastRow) {
        CellRange select = getExpandedSelection();
        Rect rect = new Rect();
        sequencePaint.reset();
        sequencePaint.setAntiAlias(true);
        sequencePaint.setTextAlign(Paint.Align.CENTER);
        sequencePaint.setTextSize(sequenceTextSize * zoom);
        Paint.FontMetrics metrics = sequencePaint.getFontMetrics();

        if (top > 0) {
            canvas.save();
            canvas.clipRect(left, 0, width, top);
            rect.set(left, 0, width, top);
            drawPart(canvas, rect, config.getXSequenceBackground(), 0xFFF2F2F2);
            for (int c = 0; c <= lastColumn; c++) {
                rect.set(left + (int) (colX[c] * zoom) - translateX, 0, left + (int) (colX[c + 1] * zoom) - translateX, top);
                if (rect.right < left || rect.left > width) {
                    continue;
                }
                if (config.getXSequenceCellBgFormat() != null) {
                    gridPaint.reset();
                    config.getXSequenceCellBgFormat().drawBackground(canvas, rect, c, gridPaint);
                }
                if (select != null && c >= select.getFirstCol() && c <= select.getLastCol()) {
                    fillRect(canvas, rect, 0x33217346);
                }
                strokeRect(canvas, rect);
                sequencePaint.setColor(Color.DKGRAY);
                canvas.drawText(getColumnLetter(c), rect.exactCenterX(), rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2f, sequencePaint);
            }
            canvas.restore();
        }

        if (left > 0) {
            canvas.save();
            canvas.clipRect(0, top, left, height);
            rect.set(0, top, left, height);
            drawPart(canvas, rect, config.getYSequenceBackground(), 0xFFF2F2F2);
            for (int r = 0; r <= lastRow; r++) {
                rect.set(0, top + (int) (rowY[r] * zoom) - translateY, left, top + (int) (rowY[r + 1] * zoom) - translateY);
                if (rect.bottom < top || rect.top > height) {
                    continue;
                }
                if (config.getYSequenceCellBgFormat() != null) {
                    gridPaint.reset();
                    config.getYSequenceCellBgFormat().drawBackground(canvas, rect, r, gridPaint);
                }
                if (select != null && r >= select.getFirstRow() && r <= select.getLastRow()) {
                    fillRect(canvas, rect, 0x33217346);
                }
                strokeRect(canvas, rect);
                sequencePaint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(r + 1), rect.exactCenterX(), rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2f, sequencePaint);
            }
            canvas.restore();
        }

        if (left > 0 && top > 0) {
            rect.set(0, 0, left, top);
            fillRect(canvas, rect, config.getLeftAndTopBackgroundColor() != 0 ? config.getLeftAndTopBackgroundColor() : 0xFFF2F2F2);
            strokeRect(canvas, rect);
            if (config.getLeftTopDrawFormat() != null) {
                config.getLeftTopDrawFormat().draw(canvas, rect);
            }
        }
    }

    private void drawPart(Canvas canvas, Rect rect, com.bin.david.form.data.format.bg.BaseBackgroundFormat format, int defaultColor) {
        gridPaint.reset();
        if (format != null) {
            format.drawBackground(canvas, rect, gridPaint);
        } else {
            fillRect(canvas, rect, defaultColor);
        }
    }

    private void fillRect(Canvas canvas, Rect rect, int color) {
        gridPaint.reset();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(color);
        canvas.drawRect(rect, gridPaint);
    }

    private void strokeRect(Canvas canvas, Rect rect) {
        gridPaint.reset();
        gridPaint.setAntiAlias(true);
        config.getSequenceGridStyle().fillPaint(gridPaint);
        canvas.drawRect(rect, gridPaint);
    }

    /**
     * A, B, ... Z, AA, AB, ... for column index 0, 1, ...
     */
    public static String getColumnLetter(int column) {
        StringBuilder builder = new StringBuilder();
        int n = column + 1;
        while (n > 0) {
            int rem = (n - 1) % 26;
            builder.insert(0, (char) ('A' + rem));
            n = (n - 1) / 26;
        }
        return builder.toString();
    }

    /**
     * The selection grown until no merged block sticks out of it.
     */
    private CellRange getExpandedSelection() {
        CellRange select = provider.getOperation().getSelectRange();
        if (select == null || tableData == null) {
            return select;
        }
        int firstRow = select.getFirstRow();
        int lastRow = select.getLastRow();
        int firstCol = select.getFirstCol();
        int lastCol = select.getLastCol();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (CellRange range : tableData.getUserCellRange()) {
                boolean overlaps = range.getFirstRow() <= lastRow && range.getLastRow() >= firstRow && range.getFirstCol() <= lastCol && range.getLastCol() >= firstCol;
                if (overlaps) {
                    if (range.getFirstRow() < firstRow) { firstRow = range.getFirstRow(); changed = true; }
                    if (range.getLastRow() > lastRow) { lastRow = range.getLastRow(); changed = true; }
                    if (range.getFirstCol() < firstCol) { firstCol = range.getFirstCol(); changed = true; }
                    if (range.getLastCol() > lastCol) { lastCol = range.getLastCol(); changed = true; }
                }
            }
        }
        return new CellRange(firstRow, lastRow, firstCol, lastCol);
    }

    private int currentLeft() {
        return config.isShowYSequence() ? (int) (sequenceWidth * matrixHelper.getZoom()) : 0;
    }

    private int currentTop() {
        return config.isShowXSequence() ? (int) (sequenceHeight * matrixHelper.getZoom()) : 0;
    }

    /**
     * Returns {kind, row, column} for a point on the view.
     */
    private int[] hitTest(float x, float y) {
        float zoom = matrixHelper.getZoom();
        int left = currentLeft();
        int top = currentTop();
        if (x < left && y < top) {
            return new int[]{HIT_CORNER, -1, -1};
        }
        int col = -1;
        int row = -1;
        if (x >= left) {
            float contentX = (x - left + matrixHelper.getTranslateX()) / zoom;
            for (int c = 0; c < columnCount; c++) {
                if (contentX >= colX[c] && contentX < colX[c + 1]) {
                    col = c;
                    break;
                }
            }
        }
        if (y >= top) {
            float contentY = (y - top + matrixHelper.getTranslateY()) / zoom;
            for (int r = 0; r < rowCount; r++) {
                if (contentY >= rowY[r] && contentY < rowY[r + 1]) {
                    row = r;
                    break;
                }
            }
        }
        if (y < top) {
            return col >= 0 ? new int[]{HIT_COLUMN, -1, col} : new int[]{HIT_NONE, -1, -1};
        }
        if (x < left) {
            return row >= 0 ? new int[]{HIT_ROW, row, -1} : new int[]{HIT_NONE, -1, -1};
        }
        if (row < 0 || col < 0) {
            return new int[]{HIT_NONE, -1, -1};
        }
        return new int[]{HIT_CELL, row, col};
    }

    private void handleGesture(float x, float y, int gesture) {
        if (tableData == null || isNotifying.get()) {
            return;
        }
        int[] hit = hitTest(x, y);
        SelectionOperation operation = provider.getOperation();
        T cell;
        boolean isTitle;
        switch (hit[0]) {
            case HIT_CORNER:
                operation.setSelectRange(0, 0, rowCount - 1, columnCount - 1);
                cell = tableData.getCell(0, 0);
                isTitle = true;
                break;
            case HIT_COLUMN:
                operation.setSelectRange(0, hit[2], rowCount - 1, hit[2]);
                cell = tableData.getCell(hit[2], 0);
                isTitle = true;
                break;
            case HIT_ROW:
                operation.setSelectRange(hit[1], 0, hit[1], columnCount - 1);
                cell = tableData.getCell(0, hit[1]);
                isTitle = true;
                break;
            case HIT_CELL:
                int row = hit[1];
                int col = hit[2];
                CellRange range = findRange(row, col);
                if (range != null) {
                    row = range.getFirstRow();
                    col = range.getFirstCol();
                }
                CellRange before = getExpandedSelection();
                boolean inSelection = before != null && row >= before.getFirstRow() && row <= before.getLastRow() && col >= before.getFirstCol() && col <= before.getLastCol();
                boolean onlyThisSelected = inSelection && (range != null
                        ? before.getFirstRow() == range.getFirstRow() && before.getLastRow() == range.getLastRow() && before.getFirstCol() == range.getFirstCol() && before.getLastCol() == range.getLastCol()
                        : before.getFirstRow() == before.getLastRow() && before.getFirstCol() == before.getLastCol());
                cell = tableData.getCell(col, row);
                if (gesture == GESTURE_LONG && inSelection) {
                    isTitle = true;
                } else {
                    if (range != null) {
                        operation.setSelectRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
                    } else {
                        operation.setSelectCell(row, col);
                    }
                    isTitle = gesture == GESTURE_TAP && onlyThisSelected;
                }
                break;
            default:
                return;
        }
        invalidate();
        if (cell == null) {
            return;
        }
        if (gesture == GESTURE_DOUBLE && hit[0] == HIT_CELL) {
            if (onDoubleClickCellListener != null) {
                onDoubleClickCellListener.onDoubleClickCell(cell, false);
            }
        } else if (gesture == GESTURE_LONG) {
            if (onLongClickCellListener != null) {
                onLongClickCellListener.onLongClickCell(cell, isTitle);
            }
        } else if (onClickCellListener != null) {
            onClickCellListener.onClickCell(cell, isTitle);
        }
    }

    private boolean isOnSelectionHandle(float x, float y) {
        CellRange select = getExpandedSelection();
        if (select == null || select.getLastCol() >= columnCount || select.getLastRow() >= rowCount) {
            return false;
        }
        float zoom = matrixHelper.getZoom();
        float handleX = currentLeft() + colX[select.getLastCol() + 1] * zoom - matrixHelper.getTranslateX();
        float handleY = currentTop() + rowY[select.getLastRow() + 1] * zoom - matrixHelper.getTranslateY();
        float reach = handleRadius * 4;
        return Math.abs(x - handleX) <= reach && Math.abs(y - handleY) <= reach;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (scaleGestureDetector.isInProgress()) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            draggingSelection = isOnSelectionHandle(event.getX(), event.getY());
        }
        if (draggingSelection) {
            if (action == MotionEvent.ACTION_MOVE) {
                int[] hit = hitTest(event.getX(), event.getY());
                if (hit[0] == HIT_CELL) {
                    provider.getOperation().setSelectEnd(hit[1], hit[2]);
                    invalidate();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                draggingSelection = false;
            }
            return true;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void scrollByPixels(float dx, float dy) {
        matrixHelper.setTranslateX((int) (matrixHelper.getTranslateX() + dx));
        matrixHelper.setTranslateY((int) (matrixHelper.getTranslateY() + dy));
        clampTranslate();
        matrixHelper.notifyTranslate();
        invalidate();
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        float oldZoom = matrixHelper.getZoom();
        matrixHelper.setZoom(newZoom);
        float zoom = matrixHelper.getZoom();
        if (zoom == oldZoom) {
            return;
        }
        float contentX = (focusX - currentLeft() + matrixHelper.getTranslateX()) / oldZoom;
        float contentY = (focusY - currentTop() + matrixHelper.getTranslateY()) / oldZoom;
        matrixHelper.setTranslateX((int) (contentX * zoom - (focusX - currentLeft())));
        matrixHelper.setTranslateY((int) (contentY * zoom - (focusY - currentTop())));
        clampTranslate();
        invalidate();
    }

    private void clampTranslate() {
        float zoom = matrixHelper.getZoom();
        int maxX = Math.max(0, (int) (colX[colX.length - 1] * zoom) - Math.max(0, getWidth() - currentLeft()));
        int maxY = Math.max(0, (int) (rowY[rowY.length - 1] * zoom) - Math.max(0, getHeight() - currentTop()));
        if (getWidth() > 0 && matrixHelper.getTranslateX() > maxX) {
            matrixHelper.setTranslateX(maxX);
        }
        if (getHeight() > 0 && matrixHelper.getTranslateY() > maxY) {
            matrixHelper.setTranslateY(maxY);
        }
    }
}
