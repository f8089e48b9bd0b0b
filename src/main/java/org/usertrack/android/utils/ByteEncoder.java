/*
 * Same encoding as Base64Decoder.encodeToString: NO_WRAP Base64 text, with null for a null array.
 */
package org.usertrack.android.utils;

import android.util.Base64;

/**
 * Base64 text of bytes, without line breaks.
 */
public class ByteEncoder {

    public static String encodeToString(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
