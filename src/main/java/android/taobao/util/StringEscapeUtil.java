/*
 * Replaces named and numeric HTML character references in a string with the characters they stand
 * for. unescapeHtml scans for '&', finds the next ';' and asks decodeEntity to translate the text
 * between them; anything it cannot translate is copied unchanged.
 */
package android.taobao.util;

/**
 * HTML 实体反转义: &amp; &lt; &gt; &quot; &apos; &nbsp; 与数字实体 (&#NN; &#xNN;)
 */
public class StringEscapeUtil {

	public static String unescapeHtml(String str) {
		// Strings with no '&' are returned as the same instance without copying.
		if (str == null || str.indexOf('&') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int len = str.length();
		int i = 0;
		while (i < len) {
			char c = str.charAt(i);
			if (c == '&') {
				int semi = str.indexOf(';', i + 1);
				// The name must be non-empty and at most 9 characters; "&;" and a '&' with a
				// distant ';' are copied literally.
				if (semi > i + 1 && semi - i <= 10) {
					String entity = str.substring(i + 1, semi);
					String value = decodeEntity(entity);
					if (value != null) {
						sb.append(value);
						i = semi + 1;
						continue;
					}
				}
			}
			// After a failed match only the '&' is consumed, so "&&amp;" still decodes its second
			// reference, giving "&&".
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static String decodeEntity(String entity) {
		if (entity.charAt(0) == '#') {
			try {
				int code;
				if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')) {
					// Example: "#x41" parses 0x41 and yields "A"; toChars also handles code points
					// above U+FFFF as surrogate pairs.
					code = Integer.parseInt(entity.substring(2), 16);
				} else {
					code = Integer.parseInt(entity.substring(1));
				}
				return new String(Character.toChars(code));
			} catch (Exception e) {
				// An empty number ("&#;"), bad digits or an invalid code point all end here and
				// leave the reference unchanged.
				return null;
			}
		}
		if ("amp".equals(entity)) {
			return "&";
		} else if ("lt".equals(entity)) {
			return "<";
		} else if ("gt".equals(entity)) {
			return ">";
		} else if ("quot".equals(entity)) {
			return "\"";
		} else if ("apos".equals(entity)) {
			return "'";
		} else if ("nbsp".equals(entity)) {
			return "\u00a0";
		}
		return null;
	}
}
