package util;

/**
 * Date format patterns used when dates are shown.
 */
public class DateUtil {

    /**
     * A named SimpleDateFormat pattern.
     */
    public enum DatePattern {
        ALL_TIME("yyyy-MM-dd HH:mm:ss");

        private final String pattern;

        DatePattern(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }
}
