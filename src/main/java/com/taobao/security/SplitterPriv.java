package com.taobao.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Splitting helpers that avoid regular expressions. Every split method returns null for input it
 * does not handle, so callers must check for null before using the result.
 */
public class SplitterPriv {
    
    private static final String METACHARACTERS = "\\?*+[](){}^$.|";
    
    private SplitterPriv() {
        
    }
    
    /**
     * Returns null for a null separator, a null or empty string, or an empty separator. A max of
     * zero or less means no limit; otherwise the last element holds the unsplit rest. For example,
     * (",", "a,b,c", 2) gives {"a", "b,c"}. A trailing separator adds no empty element, so "a,b,"
     * gives {"a", "b"}.
     */
    public static String[] fastSplit(String separator, String str, int max) {
        if (separator == null || str == null || "".equals(str)) {
            return null;
        }
        
        int sepLength = separator.length();
        if (sepLength == 0) {
            return null;
        }
        
        int lastMatch = 0;
        ArrayList<String> substrings = new ArrayList<String>();
        
        if (max <= 0) {
            max = Integer.MAX_VALUE;
        }
        
        int end = 0;
        
        while ((end = str.indexOf(separator, lastMatch)) != -1) {
            // Two cases:
            // 1) end of string has been achieved i.e. array needs to be built
            // 2) adding the string found to the array
            if ((substrings.size() + 1) >= max) {
                break;
            }
            
            substrings.add(str.substring(lastMatch, end));
            // Start at the last search point; add a separator string length to
            // skip the delimiter.
            lastMatch = end + sepLength;
        }
        
        if (lastMatch < str.length()) {
            substrings.add(str.substring(lastMatch));
        }
        
        return substrings.toArray(new String[substrings.size()]);
    }
    
    /**
     * sepLength is the distance skipped after each match of the character, so the caller decides
     * how wide the separator is.
     */
    public static String[] fastSplit(char separator, int sepLength, String str,
            int max) {
        if (str == null || "".equals(str)) {
            return null;
        }
        
        int lastMatch = 0;
        int end = 0;
        ArrayList<String> substrings = new ArrayList<String>();
        
        if (max <= 0) {
            max = Integer.MAX_VALUE;
        }
        
        while ((end = str.indexOf(separator, lastMatch)) != -1) {
            // Two cases:
            // 1) end of string has been achieved i.e. array needs to be built
            // 2) adding the string found to the array
            if ((substrings.size() + 1) >= max) {
                break;
            }
            
            substrings.add(str.substring(lastMatch, end));
            // Start at the last search point; add a separator string length to
            // skip the delimiter.
            lastMatch = end + sepLength;
        }
        
        if (lastMatch < str.length()) {
            substrings.add(str.substring(lastMatch));
        }
        
        return substrings.toArray(new String[substrings.size()]);
    }
    
    /**
     * Splits on a single character taken from a regex-like separator.
     * Returns null where the separator cannot be handled here.
     */
    public static String[] fastSplitExt(String separator, String str, int max) {
        
        // A null separator throws here, before the string checks.
        int sepLength = separator.length();
        
        // An empty separator cannot be split on
        if (sepLength == 0) {
            return null;
        }
        
        char firstOne = separator.charAt(0);
        
        // Only a lone non-metacharacter, or a backslash followed by a metacharacter, reduces to a
        // one-character split. Other separators take their second character.
        if (sepLength == 1 && METACHARACTERS.indexOf(firstOne) == -1) {
            // A single plain character
            sepLength = 1;
        }
        else if (sepLength == 2 && firstOne == '\\') {
            // An escaped character: only escaped metacharacters are handled here
            firstOne = separator.charAt(1);
            
            if (METACHARACTERS.indexOf(firstOne) != -1) {
                sepLength = 1;
            }
            else {
                return null;
            }
        }
        else {
            if (sepLength == 1) {
                return null;
            }
            // Split on the second character; a leading backslash halves the
            // separator length
            firstOne = separator.charAt(1);
            
            if (separator.charAt(0) == '\\') {
                sepLength = sepLength / 2;
            }
        }
        
        // This is checked after the separator, so an unusable separator still yields null rather
        // than {""}.
        if (str == null || "".equals(str)) {
            return new String[] { "" };
        }
        
        int lastMatch = 0;
        int end = 0;
        ArrayList<String> substrings = new ArrayList<String>();
        
        // max is kept unchanged because finishSplit needs to know whether it was exactly zero.
        int limit = max;
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        
        while ((end = str.indexOf(firstOne, lastMatch)) != -1) {
            // Two cases:
            // 1) end of string has been achieved i.e. array needs to be built
            // 2) adding the string found to the array
            if ((substrings.size() + 1) >= limit) {
                break;
            }
            
            substrings.add(str.substring(lastMatch, end));
            // Start at the last search point; add a separator string length to
            // skip the delimiter.
            lastMatch = end + sepLength;
        }
        
        return finishSplit(substrings, str, lastMatch, limit, max);
    }
    
    /**
     * Adds the remainder of the string; a max of 0 drops trailing empty
     * strings.
     */
    private static String[] finishSplit(List<String> substrings, String str,
            int lastMatch, int limit, int max) {
        // Unlike fastSplit, a string ending in the separator gets a trailing "" here, unless max
        // is zero.
        if (lastMatch < str.length()) {
            substrings.add(str.substring(lastMatch));
        }
        else if (max != 0) {
            substrings.add("");
        }
        
        // With max zero, trailing empty elements are removed. For example, "a,," splits to {"a",
        // "", ""} and becomes {"a"}.
        if (max == 0) {
            // 去掉尾部的空字串.
            for (int i = substrings.size() - 1; i >= 0; i--) {
                if (!(substrings.get(i) == null || substrings.get(i).equals(""))) {
                    
                    break;
                }
                substrings.remove(i);
            }
        }
        
        return substrings.toArray(new String[substrings.size()]);
    }
    
}
