/*
 * Encodes text with a named charset. An unknown charset name becomes an unchecked
 * IllegalStateException, so callers need no try block.
 */
package org.usertrack.vendor.codec.binary.text;

import java.io.UnsupportedEncodingException;

public class StringBytes {

    /**
     * The bytes of the text in the charset; null stays null.
     */
    public static byte[] getBytes(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
