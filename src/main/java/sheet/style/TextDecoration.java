/*
 * Text decoration kinds with distinct bit values, combined as flags in the decorations field of
 * CellStyle.
 */
package sheet.style;

public enum TextDecoration
{
    DoubleUnderLine(8),
    LineThrough(2),
    None(0),
    OverLine(4),
    Underline(1);
    private int value;
    private TextDecoration(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
