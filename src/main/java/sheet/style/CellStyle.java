/*
 * Collects the formatting of a cell: font, fill, number format, text decorations, four optional
 * borders and alignment. Cell2 owns one instance per cell and duplicates it with copy, which also
 * clones each present border. equalsStyle compares formatting without the name, while hashCode
 * mixes in the name. Empty-string checks rely on FormulaChecker and TextUtils2.
 */
package sheet.style;

import java.util.Objects;

import common.TextUtils2;
import util.FormulaChecker;

public class CellStyle {
    String name = "";
    String numberFormat = "";
    String fillColor = "";
    String fontFamily = "";
    float fontSize = 11;
    /**
     * Holds bit flags taken from TextDecoration values; hasUnderline and hasStrikeThrough test
     * bits 1 and 2.
     */
    int decorations = TextDecoration.None.getValue();
    boolean bold = false;
    boolean italic = false;
    boolean wrapText = false;
    /**
     * A null border means no line on that edge, and copy, equalsStyle and hasContent each treat
     * null apart from a present BorderLine.
     */
    BorderLine topBorder;
    BorderLine rightBorder;
    BorderLine bottomBorder;
    BorderLine leftBorder;
    HorizontalAlignment horizontalAlignment = HorizontalAlignment.general;
    VerticalAlignment verticalAlignment = VerticalAlignment.center;

    public CellStyle() {
    }

    /**
     * Builds a lookup key from an index, such as "style_3" for 3.
     */
    public static String styleKey(int styleIndex) {
        return "style_" + styleIndex;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDecorations(int decorations) {
        this.decorations = decorations;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * Returns a new style with every field copied; borders are cloned through BorderLine.copy, so
     * edits to the borders of the copy leave this style untouched, and null borders stay null.
     */
    public CellStyle copy() {
        CellStyle cs = new CellStyle();
        cs.name = this.name;
        cs.numberFormat = this.numberFormat;
        cs.fillColor = this.fillColor;
        cs.fontFamily = this.fontFamily;
        cs.fontSize = this.fontSize;
        cs.decorations = this.decorations;
        cs.bold = this.bold;
        cs.italic = this.italic;
        cs.wrapText = this.wrapText;
        if (topBorder != null)
            cs.topBorder = topBorder.copy();
        if (rightBorder != null)
            cs.rightBorder = rightBorder.copy();
        if (bottomBorder != null)
            cs.bottomBorder = bottomBorder.copy();
        if (leftBorder != null)
            cs.leftBorder = leftBorder.copy();
        cs.horizontalAlignment = this.horizontalAlignment;
        cs.verticalAlignment = this.verticalAlignment;
        return cs;
    }

    /**
     * Two styles match when each string pair is equal or null on both sides, numbers and flags are
     * equal, alignments are identical, and each border pair is null on both sides or matched by
     * BorderLine.isSameAs; the name plays no part. A null argument never matches.
     */
    public boolean equalsStyle(CellStyle style)
    {
        if (style == null)
            return false;
        if (((style.fillColor == null && this.fillColor == null) || (style.fillColor != null && style.fillColor.equals(this.fillColor)))
                && ((style.numberFormat == null && this.numberFormat == null) || (style.numberFormat != null && style.numberFormat.equals(this.numberFormat)))
                && ((style.fontFamily == null && this.fontFamily == null) || (style.fontFamily != null && style.fontFamily.equals(this.fontFamily)))
                && style.fontSize == this.fontSize
                && style.decorations == decorations
                && style.bold == this.bold
                && style.italic == this.italic
                && style.wrapText == this.wrapText

                && ((style.topBorder == null && this.topBorder == null) || (style.topBorder != null && style.topBorder.isSameAs(this.topBorder)))
                && ((style.rightBorder == null && this.rightBorder == null) || (style.rightBorder != null && style.rightBorder.isSameAs(this.rightBorder)))
                && ((style.bottomBorder == null && this.bottomBorder == null) || (style.bottomBorder != null && style.bottomBorder.isSameAs(this.bottomBorder)))
                && ((style.leftBorder == null && this.leftBorder == null) || (style.leftBorder != null && style.leftBorder.isSameAs(this.leftBorder)))

                && style.horizontalAlignment == this.horizontalAlignment
                && style.verticalAlignment == this.verticalAlignment) {
            return true;
        }
        return false;
    }

    public boolean hasStrikeThrough() {
        if (decorations == 0) return false;
        // Bit 2 is set exactly when OR-ing it in leaves the value unchanged: 3 (underline plus
        // line-through) gives true, while 1 gives false.
        return (decorations | 2) == decorations;
    }

    public boolean hasUnderline() {
        if (decorations == 0) return false;
        // Same test for bit 1: decorations 9 (double underline plus underline) gives true, while 8
        // gives false.
        return (decorations | 1) == decorations;
    }

    public boolean isGeneralFormat() {
        // An empty format counts as the general format, as does any format containing "general" in
        // any letter case, such as "General".
        return FormulaChecker.getInstance().isEmpty(numberFormat) || numberFormat.toLowerCase().contains("general");
    }

    public String getFillColor() {
        return fillColor;
    }

    public BorderLine getLeftBorder() {
        return leftBorder;
    }

    public BorderLine getTopBorder() {
        return topBorder;
    }

    public BorderLine getRightBorder() {
        return rightBorder;
    }

    public BorderLine getBottomBorder() {
        return bottomBorder;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getDecorations() {
        return decorations;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Decides whether a cell has anything to output: non-empty content counts, as does a fill
     * color or a font family; otherwise the borders decide.
     */
    public boolean hasContent(Object content) {
        if (content != null && content.toString().length() > 0) {
            return true;
        } else {
            if (!TextUtils2.isEmpty(fillColor) || !TextUtils2.isEmpty(fontFamily))
                return true;
            // With no borders at all and nothing else set, there is nothing to show.
            if (topBorder == null && rightBorder == null && bottomBorder == null && leftBorder == null)
                return false;
            // Any present border with an empty color or the empty style makes the whole check
            // false, even when other borders could be drawn; a thin top border with a blank color
            // returns false here before the bottom border is examined.
            if (topBorder != null && (TextUtils2.isEmpty(topBorder.color) || topBorder.style == BorderStyle.empty))
                return false;
            if (bottomBorder != null &&
                    (TextUtils2.isEmpty(bottomBorder.color) || bottomBorder.style == BorderStyle.empty)) {
                return false;
            }
            if (rightBorder != null &&
                    (TextUtils2.isEmpty(rightBorder.color) || rightBorder.style == BorderStyle.empty)) {
                return false;
            }
            if (leftBorder != null &&
                    (TextUtils2.isEmpty(leftBorder.color) || leftBorder.style == BorderStyle.empty)) {
                return false;
            }
        }
        // Reached when content, fill or font is set, or when every present border has a color and
        // a non-empty style.
        return true;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setLeftBorder(BorderLine leftBorder) {
        this.leftBorder = leftBorder;
    }

    public void setTopBorder(BorderLine topBorder) {
        this.topBorder = topBorder;
    }

    public void setRightBorder(BorderLine rightBorder) {
        this.rightBorder = rightBorder;
    }

    public void setBottomBorder(BorderLine bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equalsStyle compares except numberFormat, plus the name;
        // each border contributes BorderLine.hashCode over its color and style.
        return Objects.hash(
                name,
                fillColor,
                fontFamily,
                fontSize,
                decorations,
                bold,
                italic,
                wrapText,
                topBorder,
                rightBorder,
                bottomBorder,
                leftBorder,
                horizontalAlignment,
                verticalAlignment
        );
    }
}
