/*
 * Wraps android.util.Base64 with NO_WRAP so encoded text has no line breaks, and turns null input
 * into null output in both directions.
 */
package org.norrivia.ut.android.util;

import android.util.Base64;

/**
 * Base64 without line breaks, for the values kept in the stores.
 */
public class Base64Decoder {

    public static String encodeToString(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null when the input is not valid Base64.
     */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
