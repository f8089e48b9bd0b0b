package com.taobao.taoban.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;

import java.text.NumberFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Because of "*", this also matches the empty string when matches() is used.
     */
    public static final Pattern digitsPattern = Pattern.compile("[0-9]*");
    /**
     * Matches a single character in the CJK Unified Ideographs base block.
     */
    public static final Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Shared instance that always shows exactly two decimals, e.g. 3 gives "3.00". NumberFormat is
     * not thread-safe.
     */
    public static final NumberFormat numberFormat = NumberFormat.getInstance();
    static {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }

    // Empty checks
    // -------------------------------------------------------------------------
    /**
     * <p>
     * Checks if a Str is empty ("") or null.
     * </p>
     * 
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     * 
     * @param str the Str to check, may be null
     * @return <code>true</code> if the Str is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Also treats the literal text "null", in any case, as empty.
     */
    public static boolean isNullOrEmptyText(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * <p>
     * Checks if a String is whitespace, empty ("") or null.
     * </p>
     * 
     * <pre>
     * StringUtil.isBlank(null)      = true
     * StringUtil.isBlank("")        = true
     * StringUtil.isBlank(" ")       = true
     * StringUtil.isBlank("bob")     = false
     * StringUtil.isBlank("  bob  ") = false
     * </pre>
     * 
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * Checks if a String is not empty (""), not null and not whitespace only.
     * </p>
     * 
     * <pre>
     * StringUtil.isNotBlank(null)      = false
     * StringUtil.isNotBlank("")        = false
     * StringUtil.isNotBlank(" ")       = false
     * StringUtil.isNotBlank("bob")     = true
     * StringUtil.isNotBlank("  bob  ") = true
     * </pre>
     * 
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is not empty and not null and not whitespace
     */
    public static boolean isNotBlank(final CharSequence str) {
        return !isBlank(str);
    }

    /**
     * <p>
     * Gets the substring before the first occurrence of a separator. The separator is not returned.
     * </p>
     * 
     * <p>
     * A <code>null</code> Str input will return a <code>null</code> result. An empty ("") Str input
     * will return the empty str. A <code>null</code> separator will return the input Str.
     * </p>
     * 
     * <p>
     * If nothing is found, the Str input is returned.
     * </p>
     * 
     * <pre>
     * StringUtil.substringBefore(null, *)      = null
     * StringUtil.substringBefore("", *)        = ""
     * StringUtil.substringBefore("abc", "a")   = ""
     * StringUtil.substringBefore("abcba", "b") = "a"
     * StringUtil.substringBefore("abc", "c")   = "ab"
     * StringUtil.substringBefore("abc", "d")   = "abc"
     * StringUtil.substringBefore("abc", "")    = ""
     * StringUtil.substringBefore("abc", null)  = "abc"
     * </pre>
     * 
     * @param str the String to get a substring from, may be null
     * @param separator the String to search for, may be null
     * @return the substring before the first occurrence of the separator, <code>null</code> if null
     *         Str input
     */
    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.length() == 0) {
            return "";
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }

    /**
     * <p>
     * Gets the substring after the first occurrence of a separator. The separator is not returned.
     * </p>
     * 
     * <p>
     * A <code>null</code> Str input will return a <code>null</code> result. An empty ("") Str input
     * will return the empty str. A <code>null</code> separator will return the empty str if the
     * input Str is not <code>null</code>.
     * </p>
     * 
     * <p>
     * If nothing is found, the empty str is returned.
     * </p>
     * 
     * <pre>
     * StringUtil.substringAfter(null, *)      = null
     * StringUtil.substringAfter("", *)        = ""
     * StringUtil.substringAfter(*, null)      = ""
     * StringUtil.substringAfter("abc", "a")   = "bc"
     * StringUtil.substringAfter("abcba", "b") = "cba"
     * StringUtil.substringAfter("abc", "c")   = ""
     * StringUtil.substringAfter("abc", "d")   = ""
     * StringUtil.substringAfter("abc", "")    = "abc"
     * </pre>
     * 
     * @param str the String to get a substring from, may be null
     * @param separator the String to search for, may be null
     * @return the substring after the first occurrence of the separator, <code>null</code> if null
     *         Str input
     */
    public static String substringAfter(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return "";
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    /**
     * <p>
     * Returns either the passed in Str, or if the Str is blank or <code>null</code>, the empty
     * String.
     * </p>
     * 
     * <pre>
     * StringUtils.defaultIfEmpty(null)  = ""
     * StringUtils.defaultIfEmpty("")    = ""
     * StringUtils.defaultIfEmpty("bat") = "bat"
     * </pre>
     * 
     * @param str the String to check, may be null
     * @return the passed in String, or the empty String
     */
    public static String defaultIfEmpty(String str) {
        return defaultIfEmpty(str, "");
    }

    /**
     * <p>
     * Returns either the passed in Str, or if the Str is blank or <code>null</code>, the value of
     * <code>defaultStr</code>.
     * </p>
     * 
     * <pre>
     * StringUtils.defaultIfEmpty(null, "")  = ""
     * StringUtils.defaultIfEmpty("", "")    = ""
     * StringUtils.defaultIfEmpty("", null)  = null
     * StringUtils.defaultIfEmpty("bat", "") = "bat"
     * StringUtils.defaultIfEmpty("", "bat") = "bat"
     * StringUtils.defaultIfEmpty(null, "bat") = "bat"
     * </pre>
     * 
     * @param str the String to check, may be null
     * @param defaultStr the default String to return if the input is blank or null, may be
     *            null
     * @return the passed in String, or the default
     */
    public static String defaultIfEmpty(String str, String defaultStr) {
        // Uses isBlank, not isEmpty, so a whitespace-only string also returns the default.
        return isBlank(str) ? defaultStr : str;
    }

    /**
     * <p>
     * Removes control characters (char &lt;= 32) from both ends of this String, handling
     * <code>null</code> by returning <code>null</code>.
     * </p>
     * 
     * <p>
     * The Str is trimmed using {@link String#trim()}. Trim removes start and end characters &lt;=
     * 32.
     * </p>
     * 
     * <pre>
     * StringUtils.trimOrNull(null)          = null
     * StringUtils.trimOrNull("")            = ""
     * StringUtils.trimOrNull("     ")       = ""
     * StringUtils.trimOrNull("abc")         = "abc"
     * StringUtils.trimOrNull("    abc    ") = "abc"
     * </pre>
     * 
     * @param str the String to be trimmed, may be null
     * @return the trimmed String, <code>null</code> if null Str input
     */
    public static String trimOrNull(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * <p>
     * Compares two Strings, returning <code>true</code> if they are equal.
     * </p>
     * 
     * <p>
     * <code>null</code>s are handled without exceptions. Two <code>null</code> references are
     * considered to be equal. The comparison is case sensitive.
     * </p>
     * 
     * <pre>
     * StringUtils.equalsNullSafe(null, null)   = true
     * StringUtils.equalsNullSafe(null, "abc")  = false
     * StringUtils.equalsNullSafe("abc", null)  = false
     * StringUtils.equalsNullSafe("abc", "abc") = true
     * StringUtils.equalsNullSafe("abc", "ABC") = false
     * </pre>
     * 
     * @see java.lang.String#equals(Object)
     * @param str1 the first Str, may be null
     * @param str2 the second Str, may be null
     * @return <code>true</code> if the Strings are equal, case sensitive, or both <code>null</code>
     */
    public static boolean equalsNullSafe(CharSequence str1, CharSequence str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 取字节数,达不到结束时又取回去了
     * 
     * @param text 要处理的字符串
     * @param beginOffset 开始位置(>=0)
     * @param endOffset 结束位置(<=字节数)
     * @param tipText 结束后显示的结尾
     */
    public static String ellipsizeByBytes(String text, int beginOffset, int endOffset, String tipText) {
        // Offsets count bytes in the platform default charset. The end is moved back to the
        // nearest whole-character boundary, whatever the byte width of each character.
        if (isBlank(text))
            return "";
        StringBuffer buf = new StringBuffer(0);
        byte[] bytes = text.getBytes();
        int len = bytes.length;
        // When the whole text fits, it is returned without tipText.
        if (beginOffset == 0 && endOffset > len)
            return text;
        if (endOffset > len)
            endOffset = len;
        // A negative end counts back from the end, e.g. -2 on 10 bytes gives 8.
        if (endOffset < 0)
            endOffset += len;
        if (beginOffset < 0)
            beginOffset = 0;
        if (beginOffset > endOffset)
            return buf.toString();
        // Re-measures the begin offset through a recursive call, so the start falls on a whole
        // character.
        if (beginOffset > 0)
            beginOffset = ellipsizeByBytes(text, 0, beginOffset, "").getBytes().length;
        // Sums the byte length of whole characters from the start of the text, so the cut never
        // splits a character and the end moves back to the last boundary not past endOffset.
        int hasN = 0;
        for (int i = 0; i < text.length();) {
            int next = text.offsetByCodePoints(i, 1);
            int n = text.substring(i, next).getBytes().length;
            if (hasN + n > endOffset)
                break;
            hasN += n;
            i = next;
        }
        endOffset = hasN;
        buf.append(new String(bytes, beginOffset, endOffset - beginOffset)).append(tipText);
        return buf.toString();
    }

    /**
     * 取字节数,达不到结束时又取回去了
     * 
     * @param text 要处理的字符串
     * @param beginOffset 开始位置(>=0)
     * @param endOffset 结束位置(<=字节数)
     */
    public static String ellipsizeByBytes(String text, int beginOffset, int endOffset) {
        return ellipsizeByBytes(text, beginOffset, endOffset, "...");
    }

    /**
     * <p>
     * Checks if String contains a search String, handling <code>null</code>. This method uses
     * {@link String#indexOf(String)}.
     * 
     * <p>
     * A <code>null</code> String will return <code>false</code>.
     * </p>
     * 
     * <pre>
     * StringUtil.contains(null, *) = false
     * StringUtil.contains(*, null) = false
     * StringUtil.contains("", "") = true
     * StringUtil.contains("abc", "") = true
     * StringUtil.contains("abc", "a") = true
     * StringUtil.contains("abc", "z") = false
     * </pre>
     * 
     * @param str the String to check, may be null
     * @param searchStr the String to find, may be null
     * @return true if the String contains the search String, false if not or <code>null</code>
     *         string input
     */
    public static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return str.indexOf(searchStr) >= 0;
    }

    public static String getString3(int resId, Object... formatArgs) {
        Context context = TaobanApplication.getContext();
        return context.getString(resId, formatArgs);
    }

    /**
     * Picks the largest unit: more than 7 days gives an absolute date; otherwise days, hours,
     * minutes or seconds ago. Example: 90 minutes ago gives h=1, "1 hour" text. A future time
     * gives negative parts and falls through to 0 seconds.
     */
    public static String formatTimeAgo(long pastTime) {
        long time = new Date().getTime() - pastTime;
        long days = time / (1000 * 60 * 60 * 24);
        long tame2 = time % (1000 * 60 * 60 * 24);
        long h = tame2 / (1000 * 60 * 60);
        // Each remainder is taken from the full span, so every field stays within its own unit.
        tame2 = time % (1000 * 60 * 60);
        long m = tame2 / (1000 * 60);
        tame2 = time % (1000 * 60);
        long s = tame2 / (1000);
        if (days > 7) {
            return DateFormat.format(
                    getString3(R.string.date_format), pastTime).toString();
        } else if (days > 0) {
            return getString3(R.string.time_days_befor, days);
        } else if (h > 0) {
            return getString3(R.string.time_hours_befor, h);
        } else if (m > 0) {
            return getString3(R.string.time_minutes_befor, m);
        } else if (s > 0) {
            return getString3(R.string.time_seconds_befor, s);
        } else {
            return getString3(R.string.time_seconds_befor, 0);

        }

    }

}
