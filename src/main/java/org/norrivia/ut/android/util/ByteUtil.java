/*
 * Big-endian int to bytes: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
 */
package org.norrivia.ut.android.util;

public class ByteUtil {

    /**
     * The 4 bytes of the value, most significant first.
     */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
