/*
 * Models one sheet cell: its value, text, formula and format, its style and sizing, its position
 * and an optional merged range. Display and emptiness checks go through the shared FormulaChecker
 * and NumericCheck instances. The style is created lazily by getOrCreateStyle.
 */
package sheet.style;

import util.FormulaChecker;
import util.NumericCheck;

public class Cell2 {
	String value = "";
	String text = "";
	String name = "";
	String formula = "";
	String label = "";
	CellStyle style;
	int dataType;
	float indent = 0f;
	/**
	 * The value -1 marks a row height that was never set, and isRowHeightUnset tests for exactly
	 * this value.
	 */
	float rowHeight = -1;
	float columnWidth = 0;
	String format = "";
	CellRange mergeRange;
	CellPosition position;

    public Cell2(CellPosition pos) {
        this.position = pos;
    }

    /**
     * Builds a separate cell with a new position that has the same coordinates and tag, plus a
     * deep copy of the style when one exists; the merge range reference is shared with the source.
     */
    public Cell2 copy() {
        Cell2 copyObj = new Cell2(new CellPosition(position.x, position.y));
        copyObj.position.tag = this.position.tag;

        getEffectivePosition();

        // Copy properties
        copyObj.value = this.value;
        copyObj.text = this.text;
        copyObj.formula = this.formula;
        copyObj.label = this.label;
        if (this.style != null) {
            copyObj.style = this.style.copy();
        }
        copyObj.dataType = this.dataType;
        copyObj.mergeRange = this.mergeRange;
        copyObj.name = this.name;
        copyObj.indent = this.indent;
        copyObj.rowHeight = this.rowHeight;
        copyObj.columnWidth = this.columnWidth;
        copyObj.format = this.format;

        return copyObj;
    }

    public CellPosition getPosition() {
        return position;
    }

    public CellRange getMergeRange() {
        return mergeRange;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Picks what to show by priority: a non-empty formula as normalized by getFormula, else a
     * non-empty format string, else the raw value.
     */
    public String getDisplayText() {
        if(FormulaChecker.getInstance().isNotEmpty(getFormula()))
        {
            return getFormula();
        }
        else if(FormulaChecker.getInstance().isNotEmpty(getFormat()))
        {
            return getFormat();
        }
        else
        {
            var val = getValue();
            // Number-like values of data type 5 are shown with a leading apostrophe
            if(NumericCheck.getInstance().isNumber(val) && getDataType() == 5)
            {
                val = "'"+val;
            }
            return val;
        }
    }

    public String getFormula() {
        // Prepends "=" when a non-empty formula lacks it, so "SUM(A1:A3)" becomes "=SUM(A1:A3)";
        // null, empty and already prefixed formulas come back unchanged.
        if (formula != null && formula.length() > 0 && !formula.startsWith("=")) {
            return "=" + formula;
        }
        return formula;
    }

    public float getRowHeight() {
        return rowHeight;
    }

    /**
     * A cell inside a merge reports the top-left position of the merge, so all cells of one merge
     * resolve to the same anchor.
     */
    public CellPosition getEffectivePosition() {
        if(mergeRange != null)
        {
            return mergeRange.getTopLeft();
        }
        return position;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates and stores a default CellStyle on the first call, so callers can set style fields
     * without a null check.
     */
    public CellStyle getOrCreateStyle() {
        if(style == null)
        {
            style = new CellStyle();
        }
        return style;
    }

    public String getValue() {
        return value;
    }

    public int getDataType() {
        return dataType;
    }

    public float getIndent() {
        return indent;
    }

    /**
     * A cell counts as empty only when value, text and formula are all empty; style, name and
     * format play no part.
     */
    public boolean isEmpty() {
        return FormulaChecker.getInstance().isEmpty(value) && FormulaChecker.getInstance().isEmpty(text) && FormulaChecker.getInstance().isEmpty(formula);
    }

    public boolean isRowHeightUnset() {
        return rowHeight == -1;
    }

    public void setRowHeight(float rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setName(String val) {
        this.name = val;
    }

    public void setStyle(CellStyle style) {
        this.style = style;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String name) {
        this.value = name;
    }

    public void setIndent(float indent) {
        this.indent = indent;
    }
}
