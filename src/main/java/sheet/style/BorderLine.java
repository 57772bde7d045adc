/*
 * Holds the line for one cell edge as a color string and a BorderStyle, defaulting to "#000" and
 * thin. CellStyle keeps up to four of these, clones them through copy and compares them through
 * isSameAs.
 */
package sheet.style;

import java.util.Objects;

public class BorderLine
{
	String color = "#000";
	BorderStyle style = BorderStyle.thin;

    public BorderLine copy() {
        BorderLine cs = new BorderLine();
        cs.color = this.color;
        cs.style = this.style;
        return cs;
    }

    /**
     * Returns true only for a non-null argument whose style is identical and whose color matches
     * by equals, or is null on both sides.
     */
    public boolean isSameAs(BorderLine sourceBorder)
    {
        if(sourceBorder != null)
        {
            if(((sourceBorder.color == null && color == null) || sourceBorder.color.equals(color)) && sourceBorder.style == style)
            {
                return true;
            }
        }
        return false;
    }

    public String getColor() {
        return color;
    }

    public BorderStyle getStyle() {
        return style;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setStyle(BorderStyle style) {
        this.style = style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color,style);
    }
}
