/*
 * Lists vertical alignments; fromCode maps code 0 to bottom, 9 to top, and 1, 2 and any other code
 * to center.
 */
package sheet.style;

public enum VerticalAlignment
{
    bottom(2),
    center(1),
    top(0);

    private VerticalAlignment(int val) {

    }

    public static VerticalAlignment fromCode(int value) {
        switch (value) {
            case 0:
                return bottom;
            case 1:
            case 2:
                return center;
            case 9:
                return top;
        }
        return center;
    }
}
