/*
 * Small null-aware string helpers. convertToString keeps null apart from the text "null" that
 * String.valueOf gives for a null object.
 */
package org.usertrack.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null stays null; any other value becomes its string form.
     */
    public static String convertToString(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
