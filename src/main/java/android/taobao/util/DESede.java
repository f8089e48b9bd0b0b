/*
 * Encrypts and decrypts byte arrays with 3DES in ECB mode with PKCS5 padding. Both directions
 * build the same 24-byte key from the given bytes, and every failure is printed and becomes a null
 * result.
 */
package android.taobao.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) 加解密。密钥取 keybyte 的前24字节, 不足时循环补齐;
 * 出错返回 null。
 */
public class DESede {
	private static final String Algorithm = "DESede";

	private static SecretKey makeKey(byte[] keybyte) {
		byte[] key = new byte[24];
		if (keybyte != null && keybyte.length > 0) {
			for (int i = 0; i < key.length; i++) {
				// Repeats the key bytes cyclically; a 16-byte key fills positions 16–23 with its
				// bytes 0–7 again.
				key[i] = keybyte[i % keybyte.length];
			}
		}
		return new SecretKeySpec(key, Algorithm);
	}

	public static byte[] encryptMode(byte[] keybyte, byte[] src) {
		try {
			Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c1.init(Cipher.ENCRYPT_MODE, makeKey(keybyte));
			// PKCS5 padding rounds the output up to the next multiple of 8, so 10 input bytes give
			// 16; a full block is added when the input is already a multiple of 8.
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decryptMode(byte[] keybyte, byte[] src) {
		try {
			Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c1.init(Cipher.DECRYPT_MODE, makeKey(keybyte));
			// A wrong key or damaged ciphertext usually fails the padding check here and ends in
			// the null return.
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
