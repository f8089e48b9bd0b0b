/*
 * Wraps TaoApiSign.md5 and passes null input straight back as null, without calling it.
 */
package android.taobao.windvane.util;

import android.taobao.util.TaoApiSign;

/**
 * 摘要工具
 */
public class DigestUtils {

    /**
     * 字符串(utf-8)的md5，32位小写十六进制；参数为null或出错时返回null
     */
    public static String md5(String str) {
        return str == null ? null : TaoApiSign.md5(str);
    }
}
