/*
 * String helpers: reading an integer field from a delimited string, and the TOP-style MD5
 * signature over sorted parameters.
 */
package android.taobao.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * SDK 工具函数
 */
public class TaoSdkHelper {

	/**
	 * 以 symbol 分隔 source, 取第 num 段(从0起)的整数值; 没有该段或不是数字时返回 -1
	 */
	public static int getStringOnNum(String source, String symbol, int num) {
		if (source == null || symbol == null || num < 0) {
			return -1;
		}
		// Pattern.quote makes the separator literal, so "." splits on dots: ("1.2.3", ".", 1)
		// gives 2.
		String[] parts = source.split(Pattern.quote(symbol));
		// split drops trailing empty fields, so ("1,2,", ",", 2) finds only two parts and returns
		// -1.
		if (num >= parts.length) {
			return -1;
		}
		try {
			return Integer.parseInt(parts[num].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * TOP 签名: md5(appSecret + 按键排序的 key1value1key2value2... + appSecret), 大写十六进制
	 */
	public static String sign(TreeMap<String, String> treeMap, String appSecret) {
		// The same appSecret wraps both ends of the string.
		StringBuilder sb = new StringBuilder();
		sb.append(appSecret);
		// TreeMap iterates in ascending key order; example: {b=2, a=1} with secret S hashes
		// "Sa1b2S". Entries with null values are skipped.
		for (Map.Entry<String, String> entry : treeMap.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				sb.append(entry.getKey()).append(entry.getValue());
			}
		}
		sb.append(appSecret);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] out = md.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : out) {
				// %02X gives uppercase hex, unlike the lowercase digests elsewhere in this
				// package.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
