/*
 * Lists horizontal text alignments; fromCode converts an integer code into one of them.
 */
package sheet.style;

public enum HorizontalAlignment
{
    center(1),
    centerContinuous(4),
    general(3),
    left(0),
    right(2);

    private HorizontalAlignment(int val) {

    }

    /**
     * Codes 1 and 2 give center, 7 gives left, 8 gives right, and every other code gives general.
     */
    public static HorizontalAlignment fromCode(int value)
    {
        switch (value) {
            case 1:
            case 2:
                return center;
            case 7:
                return left;
            case 8:
                return right;
        }
        return general;
    }
}
