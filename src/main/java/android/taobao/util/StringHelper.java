/*
 * Hashes a string's GBK bytes with MD5.
 */
package android.taobao.util;

import java.security.MessageDigest;

/**
 * 字符串签名
 */
public class StringHelper {

	/**
	 * 字符串按 GBK 编码后的 md5, 小写十六进制; 出错返回 null
	 */
	public static String signgbk(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] out = md.digest(str.getBytes("GBK"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				// Masking with 0xff keeps negative bytes in 00–ff, so the result is always 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
