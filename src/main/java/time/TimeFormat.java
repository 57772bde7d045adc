package time;

/**
 * Time format patterns for showing save and open times.
 */
public class TimeFormat {

    /**
     * A named SimpleDateFormat pattern.
     */
    public enum Pattern {
        ONLY_MINUTE("yyyy-MM-dd HH:mm");

        private final String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }
}
