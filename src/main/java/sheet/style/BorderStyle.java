/*
 * Enumerates border line kinds, each tied to an integer code that fromValue maps back to a
 * constant.
 */
package sheet.style;

public enum BorderStyle
{
    dashDot(9),
    dashDotDot(11),
    dashed(3),
    dotted(4),
    doubleLine(6),
    empty(0),
    hair(7),
    medium(2),
    mediumDashDot(10),
    mediumDashDotDot(12),
    mediumDashed(8),
    slantedDashDot(13),
    thick(5),
    thin(1);

    private int value;
    private BorderStyle(int value)
    {
        this.value = value;
    }

    /**
     * Scans every constant for a matching code, so 6 gives doubleLine, while an unmatched code
     * such as 99 falls back to thin.
     */
    public static BorderStyle fromValue(int value)
    {
        for(BorderStyle b : values()){
            if(b.getValue() == value){
                return b;
            }
        }
        return thin;
    }

    public int getValue() {
        return value;
    }
}
