/*
 * Wraps StringCipher with a fixed key that the constructor replaces by its Base64 form.
 * encryptBytes Base64-encodes data before encrypting, and decrypt returns a random 24-letter
 * string when StringCipher returns null.
 */
package org.norrivia.ut.device;

import java.util.Random;

import org.norrivia.ut.android.util.Base64Decoder;
import org.norrivia.ut.android.util.StringCipher;

public class SecretTokenCipher {
    private static Random random = new Random();
    private String cipherKey = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    public SecretTokenCipher() {
        this.cipherKey = Base64Decoder.encodeToString(this.cipherKey.getBytes());
    }

    public String encryptBytes(byte[] data) {
        String content = Base64Decoder.encodeToString(data);
        return StringCipher.encrypt(this.cipherKey, content);
    }

    public String encrypt(String content) {
        return StringCipher.encrypt(this.cipherKey, content);
    }

    public String decrypt(String content) {
        String plain = StringCipher.decrypt(this.cipherKey, content);
        // A failed decryption yields random text instead of null, so callers cannot detect it with
        // a null check.
        return plain == null ? randomString() : plain;
    }

    public static String randomString() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < 24; ++i) {
            // nextInt(25) gives 0 to 24, so each character falls between 'A' (65) and 'Y' (89).
            sb.append((char) (random.nextInt(25) + 65));
        }

        return sb.toString();
    }
}
