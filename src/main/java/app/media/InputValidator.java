/*
 * Static format checks that return false for null instead of throwing. Phone and email are trimmed
 * before matching; the password is not, so its spaces count toward the length.
 */
package app.media;

import java.util.regex.Pattern;

/**
 * Format checks for the account forms: phone number, email and password.
 */
public class InputValidator {

    /**
     * Exactly eleven digits, the first being 1.
     */
    static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * One or more allowed characters, then "@", a domain containing a dot, and a final part of two
     * or more letters.
     */
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    static final int PASSWORD_MIN_LENGTH = 6;

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Either format passes; null fails both checks.
     */
    public static boolean isPhoneOrEmail(String username) {
        return isPhone(username) || isEmail(username);
    }
}
