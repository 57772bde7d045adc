/*
 * Holds the four border line styles and colours of one cell. A new model draws nothing: every side
 * starts with no line and an empty colour. copy() gives an independent model: the short codes copy
 * by value and each colour through its own copy(). The colour setters store the object they are
 * given, so that colour stays shared with the caller.
 */
package com.mimevan.excelzl.model.common.smarttable;

import org.apache.poi.ss.usermodel.BorderStyle;

/**
 * The four borders of a cell: each a POI BorderStyle code (NONE = no border) and a colour.
 */
public class SmartTableCellBorderModel {
    /**
     * Each side keeps a POI BorderStyle code as a short. getCode() of NONE is the start value, so
     * a side with no setter call has no line.
     */
    short borderTop = BorderStyle.NONE.getCode();
    short borderLeft = BorderStyle.NONE.getCode();
    short borderRight = BorderStyle.NONE.getCode();
    short borderBottom = BorderStyle.NONE.getCode();

    /**
     * Every side gets its own empty colour object rather than null, so a reader can call isEmpty()
     * on any side of a fresh model without a null check.
     */
    SmartTableColorModel borderTopColor = SmartTableColorModel.createEmpty();
    SmartTableColorModel borderLeftColor = SmartTableColorModel.createEmpty();
    SmartTableColorModel borderRightColor = SmartTableColorModel.createEmpty();
    SmartTableColorModel borderBottomColor = SmartTableColorModel.createEmpty();

    public SmartTableCellBorderModel copy() {
        SmartTableCellBorderModel border = new SmartTableCellBorderModel();
        border.borderTop = borderTop;
        border.borderLeft = borderLeft;
        border.borderRight = borderRight;
        border.borderBottom = borderBottom;
        // Colours go through copy() instead of being assigned, so the new border never shares a
        // colour object with this one. An empty colour stays empty in the copy.
        border.borderTopColor = borderTopColor.copy();
        border.borderLeftColor = borderLeftColor.copy();
        border.borderRightColor = borderRightColor.copy();
        border.borderBottomColor = borderBottomColor.copy();
        return border;
    }

    public short getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(short borderTop) {
        this.borderTop = borderTop;
    }

    public short getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(short borderLeft) {
        this.borderLeft = borderLeft;
    }

    public short getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(short borderRight) {
        this.borderRight = borderRight;
    }

    public short getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(short borderBottom) {
        this.borderBottom = borderBottom;
    }

    public SmartTableColorModel getBorderTopColor() {
        return borderTopColor;
    }

    /**
     * The reference is stored as given, with no copy and no null check. copy() calls copy() on
     * every colour, so it needs all four colours to be non-null.
     */
    public void setBorderTopColor(SmartTableColorModel borderTopColor) {
        this.borderTopColor = borderTopColor;
    }

    public SmartTableColorModel getBorderLeftColor() {
        return borderLeftColor;
    }

    public void setBorderLeftColor(SmartTableColorModel borderLeftColor) {
        this.borderLeftColor = borderLeftColor;
    }

    public SmartTableColorModel getBorderRightColor() {
        return borderRightColor;
    }

    public void setBorderRightColor(SmartTableColorModel borderRightColor) {
        this.borderRightColor = borderRightColor;
    }

    public SmartTableColorModel getBorderBottomColor() {
        return borderBottomColor;
    }

    public void setBorderBottomColor(SmartTableColorModel borderBottomColor) {
        this.borderBottomColor = borderBottomColor;
    }
}
