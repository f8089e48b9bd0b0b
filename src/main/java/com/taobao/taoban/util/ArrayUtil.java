/*
 * Null-safe helpers for object arrays, where a null array counts as empty with length zero.
 */
package com.taobao.taoban.util;

public final class ArrayUtil {

    public static final String[] EMPTY_ARRAY = new String[0];

    public static boolean isEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }
    
    public static int length(Object[] arr) {
        return isEmpty(arr) ? 0 : arr.length;
    }
    
}
