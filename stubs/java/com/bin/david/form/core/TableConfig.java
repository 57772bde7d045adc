// Stand-in for SmartTable (com.bin.david.form, not served): what the table shows and how its parts are painted; setters return the config for chaining.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.LeftTopDrawFormat;
import com.bin.david.form.data.format.grid.BaseGridFormat;
import com.bin.david.form.data.style.LineStyle;

/**
 * Values are only stored and read back here, with no checks or redraws, except that
 * setTableGridFormat replaces null with a new BaseGridFormat, so getTableGridFormat never returns
 * null.
 */
public class TableConfig {
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;
    private int horizontalPadding;
    private int verticalPadding;
    private int sequenceHorizontalPadding;
    private BaseBackgroundFormat xSequenceBackground;
    private BaseBackgroundFormat ySequenceBackground;
    private BaseCellBackgroundFormat<Integer> xSequenceCellBgFormat;
    private BaseCellBackgroundFormat<Integer> ySequenceCellBgFormat;
    private int leftAndTopBackgroundColor;
    private LineStyle sequenceGridStyle = new LineStyle();
    private LineStyle contentGridStyle = new LineStyle();
    private LeftTopDrawFormat leftTopDrawFormat;
    private BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    private BaseGridFormat tableGridFormat = new BaseGridFormat();
    private float zoom = 1f;
    private float defaultTextSize = 30f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }

    public TableConfig setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    public TableConfig setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        return this;
    }

    public TableConfig setSequenceHorizontalPadding(int sequenceHorizontalPadding) {
        this.sequenceHorizontalPadding = sequenceHorizontalPadding;
        return this;
    }

    public BaseBackgroundFormat getXSequenceBackground() {
        return xSequenceBackground;
    }

    public TableConfig setXSequenceBackground(BaseBackgroundFormat xSequenceBackground) {
        this.xSequenceBackground = xSequenceBackground;
        return this;
    }

    public BaseBackgroundFormat getYSequenceBackground() {
        return ySequenceBackground;
    }

    public TableConfig setYSequenceBackground(BaseBackgroundFormat ySequenceBackground) {
        this.ySequenceBackground = ySequenceBackground;
        return this;
    }

    public BaseCellBackgroundFormat<Integer> getXSequenceCellBgFormat() {
        return xSequenceCellBgFormat;
    }

    public TableConfig setXSequenceCellBgFormat(BaseCellBackgroundFormat<Integer> xSequenceCellBgFormat) {
        this.xSequenceCellBgFormat = xSequenceCellBgFormat;
        return this;
    }

    public BaseCellBackgroundFormat<Integer> getYSequenceCellBgFormat() {
        return ySequenceCellBgFormat;
    }

    public TableConfig setYSequenceCellBgFormat(BaseCellBackgroundFormat<Integer> ySequenceCellBgFormat) {
        this.ySequenceCellBgFormat = ySequenceCellBgFormat;
        return this;
    }

    public int getLeftAndTopBackgroundColor() {
        return leftAndTopBackgroundColor;
    }

    public TableConfig setLeftAndTopBackgroundColor(int leftAndTopBackgroundColor) {
        this.leftAndTopBackgroundColor = leftAndTopBackgroundColor;
        return this;
    }

    public LineStyle getSequenceGridStyle() {
        return sequenceGridStyle;
    }

    public TableConfig setSequenceGridStyle(LineStyle sequenceGridStyle) {
        this.sequenceGridStyle = sequenceGridStyle;
        return this;
    }

    public LineStyle getContentGridStyle() {
        return contentGridStyle;
    }

    public LeftTopDrawFormat getLeftTopDrawFormat() {
        return leftTopDrawFormat;
    }

    public TableConfig setLeftTopDrawFormat(LeftTopDrawFormat leftTopDrawFormat) {
        this.leftTopDrawFormat = leftTopDrawFormat;
        return this;
    }

    public BaseCellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat) {
        this.contentCellBackgroundFormat = contentCellBackgroundFormat;
        return this;
    }

    public BaseGridFormat getTableGridFormat() {
        return tableGridFormat;
    }

    public TableConfig setTableGridFormat(BaseGridFormat tableGridFormat) {
        this.tableGridFormat = tableGridFormat == null ? new BaseGridFormat() : tableGridFormat;
        return this;
    }

    /**
     * Current zoom of the table; text sizes are multiplied by it.
     */
    public float getZoom() {
        return zoom;
    }

    public TableConfig setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    void setDefaultTextSize(float defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }

    /**
     * The paint the formats draw text with.
     */
    public Paint getPaint() {
        return paint;
    }
}
