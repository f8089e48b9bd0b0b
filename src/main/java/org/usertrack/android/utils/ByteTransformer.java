/*
 * Repeating-key XOR: byte i uses key byte i mod 9, the key's length, so byte 9 reuses the first
 * key byte. The output is always as long as the input, and null stays null.
 */
package org.usertrack.android.utils;

/**
 * Scrambles bytes that go out in a URL (the device's IMEI): each byte is XORed with the bytes of
 * a fixed key, in turn. The same call turns scrambled bytes back.
 */
public class ByteTransformer {
    private static final byte[] KEY = "usertrack".getBytes();

    public static byte[] transform(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }
}
