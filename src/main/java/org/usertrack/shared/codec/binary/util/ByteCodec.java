/*
 * Same NO_WRAP Base64 as Base64Decoder, but decodes from a String. Null maps to null in both
 * directions, and bad input gives null instead of the IllegalArgumentException that Base64.decode
 * throws.
 */
package org.usertrack.shared.codec.binary.util;

import android.util.Base64;

/**
 * Encodes bytes to text for the preferences (Base64) and back.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null when the text is not valid Base64.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
