/*
 * Encrypts and decrypts text with AES, using the MD5 of the passphrase's UTF-8 bytes as the key.
 * encrypt Base64-encodes the cipher bytes through Base64Decoder, and decrypt undoes those steps in
 * reverse order. Every failure comes back as null, never as an exception.
 */
package org.norrivia.ut.android.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of text with a key derived from a passphrase (its MD5); the cipher text is Base64.
 */
public class StringCipher {

    private static SecretKeySpec key(String passphrase) throws Exception {
        // MD5 always yields 16 bytes, so the key is AES-128 whatever the passphrase length.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(passphrase.getBytes("UTF-8")), "AES");
    }

    /**
     * Null when the content or key is missing or the cipher fails.
     */
    public static String encrypt(String passphrase, String content) {
        if (passphrase == null || content == null) {
            return null;
        }
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte text becomes 16 bytes, or
            // 24 Base64 characters, and a 16-byte text becomes 32 bytes.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(passphrase));
            return Base64Decoder.encodeToString(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the text was not made by encrypt with the same key.
     */
    public static String decrypt(String passphrase, String content) {
        if (passphrase == null || content == null) {
            return null;
        }
        try {
            byte[] data = Base64Decoder.decode(content.getBytes("UTF-8"));
            // Base64Decoder returns null for bad Base64 instead of throwing, so that case has to
            // be checked here.
            if (data == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(passphrase));
            // A different passphrase usually fails the padding check in doFinal, which lands in
            // the catch below.
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
