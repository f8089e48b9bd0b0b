/*
 * Helpers for null-or-empty checks and lenient integer parsing.
 */
package android.taobao.util;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 转为整数, 为空或不是数字时返回 0
	 */
	public static int parserInt(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
