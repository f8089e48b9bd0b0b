/*
 * Scans an HTML string for double-quoted URLs that begin with http or a slash and contain .js or
 * .css, and returns them without their quotes.
 */
package android.taobao.windvane.web;

import android.taobao.windvane.util.TaoLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * html文件解析
 *
 */
public class HtmlParser {
	
	private static Pattern PATTERN_RES = Pattern.compile("\"(http|\\/)([^\\s|^\\>|^\\\"])*?(\\.js|\\.css)([^\\\"])*?\"");
	
	/**
	 * 提取 HTML 中的js和css资源
	 */
	public static String [] filterRes(String srcString) {
		ArrayList<String> result = new ArrayList<String>();
		String s;
		Matcher matcher = PATTERN_RES.matcher(srcString);
		
		while (matcher.find()) {
			s = matcher.group();
			// 去掉引号
			s = new String(s.substring(1, s.length() - 1).trim());
			result.add(s);
			TaoLog.d("HtmlParser", "css and js:" + s);
		}
		// Returns null rather than an empty array when nothing matched.
		return result.size() == 0 ? null : (String [])result.toArray(new String[result.size()]);
	}
}
