package files;

public class StringUtils {
    /**
     * Returns true if the string is null or 0-length.
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        // A string of only spaces has nonzero length, so it returns false.
        return str == null || str.length() == 0;
    }

}
