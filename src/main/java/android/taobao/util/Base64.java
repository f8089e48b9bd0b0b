/*
 * Thin wrappers over android.util.Base64 that pass null through and turn undecodable input into an
 * empty array instead of an exception.
 */
package android.taobao.util;

/**
 * Base64 编解码 (标准字母表, 带填充, 不换行)
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		// NO_WRAP keeps the output on one line; 3 input bytes become 4 characters.
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码, 忽略换行; 内容不是 Base64 时返回空数组
	 */
	public static byte[] decodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Null is returned only for null input, so callers can tell missing input from bad
			// input.
			return new byte[0];
		}
	}
}
