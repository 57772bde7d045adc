package util;

import java.util.List;

/**
 * Text helpers for cell values and request parameters.
 */
public class FormulaChecker {

    static final FormulaChecker INSTANCE = new FormulaChecker();

    public static FormulaChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The items joined with the separator: ["1", "2"] and "," give "1,2"; null gives "".
     */
    public String join(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(item);
        }
        return builder.toString();
    }
}
