package model;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.mimevan.excelzl.model.common.smarttable.SmartTableCellBorderModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableColorModel;

import org.apache.poi.ss.usermodel.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;

/**
 * What the editor shows for one cell of the selected sheet: its position, the displayed value and
 * the text it is edited with (a formula starts with "="), its style, its size (column width in
 * characters, row height in points) and the picture attached to it. The sheet model keeps these
 * as cells[column][row].
 */
public class CellModel {
    transient MaxContext maxContext;

    int row;
    int column;

    String value;
    String realValue;

    Paint.Align align;
    VerticalAlignment verticalAlign = VerticalAlignment.BOTTOM;
    boolean wrapText;
    boolean fontBold;
    boolean textItalic;
    boolean textUnderline;
    int fontSize = 11;
    SmartTableColorModel textColor = SmartTableColorModel.createEmpty();
    SmartTableColorModel backgroundColor = SmartTableColorModel.createEmpty();
    SmartTableCellBorderModel smartTableCellBorder = new SmartTableCellBorderModel();

    float width;
    float height;

    Bitmap attachment;

    public CellModel(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    /**
     * A copy with its own style objects; the attached picture is shared.
     */
    public CellModel copy() {
        CellModel cellModel = new CellModel(maxContext);
        cellModel.row = row;
        cellModel.column = column;
        cellModel.value = value;
        cellModel.realValue = realValue;
        syncStyle(cellModel);
        cellModel.width = width;
        cellModel.height = height;
        cellModel.attachment = attachment;
        return cellModel;
    }

    public static List<CellModel> copyList(List<CellModel> cellModels) {
        List<CellModel> list = new ArrayList<>();
        if (cellModels != null) {
            for (CellModel cellModel : cellModels) {
                list.add(cellModel == null ? null : cellModel.copy());
            }
        }
        return list;
    }

    /**
     * Gives target this cell's value: what it shows, and as edit text the same, except that a
     * plain value keeps its exact edit text (a formula passes on its result, not the formula).
     */
    public void syncValue(CellModel target) {
        if (target == null || target == this) {
            return;
        }
        target.value = value;
        target.realValue = getRealValue().startsWith("=") ? value : realValue;
    }

    /**
     * Gives target this cell's style: alignment, font, colours and borders.
     */
    public void syncStyle(CellModel target) {
        if (target == null || target == this) {
            return;
        }
        target.align = align;
        target.verticalAlign = verticalAlign;
        target.wrapText = wrapText;
        target.fontBold = fontBold;
        target.textItalic = textItalic;
        target.textUnderline = textUnderline;
        target.fontSize = fontSize;
        target.textColor = textColor == null ? SmartTableColorModel.createEmpty() : textColor.copy();
        target.backgroundColor = backgroundColor == null ? SmartTableColorModel.createEmpty() : backgroundColor.copy();
        target.smartTableCellBorder = smartTableCellBorder == null ? new SmartTableCellBorderModel() : smartTableCellBorder.copy();
    }

    public List<CellModel> toList() {
        List<CellModel> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRowIndex() {
        return row;
    }

    public void setRowIndex(int rowIndex) {
        this.row = rowIndex;
    }

    public int getColumnIndex() {
        return column;
    }

    public void setColumnIndex(int columnIndex) {
        this.column = columnIndex;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The text the cell is edited with: a formula with its "=", or the plain value.
     */
    public String getRealValue() {
        return realValue == null ? "" : realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    /**
     * null when the cell sets no alignment.
     */
    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public VerticalAlignment getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(VerticalAlignment verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * Long text is broken into lines that fit the column.
     */
    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public boolean isTextItalic() {
        return textItalic;
    }

    public void setTextItalic(boolean textItalic) {
        this.textItalic = textItalic;
    }

    public boolean isTextUnderline() {
        return textUnderline;
    }

    public void setTextUnderline(boolean textUnderline) {
        this.textUnderline = textUnderline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public SmartTableColorModel getTextColor() {
        return textColor;
    }

    public void setTextColor(SmartTableColorModel textColor) {
        this.textColor = textColor;
    }

    public SmartTableColorModel getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(SmartTableColorModel backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public SmartTableCellBorderModel getSmartTableCellBorder() {
        return smartTableCellBorder;
    }

    public void setSmartTableCellBorder(SmartTableCellBorderModel smartTableCellBorder) {
        this.smartTableCellBorder = smartTableCellBorder;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * The picture shown in this cell, or null.
     */
    public Bitmap getAttachment() {
        return attachment;
    }

    public void setAttachment(Bitmap attachment) {
        this.attachment = attachment;
    }
}
