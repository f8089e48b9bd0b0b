/*
 * Null passes through as null; any other string goes to TaoApiSign.md5 unchanged.
 */
package com.taobao.business.login.util;

import android.taobao.util.TaoApiSign;

/**
 * topToken摘要：MD5，32位小写十六进制
 */
public class TopTokenUtil {

    public static String digest(String str) {
        return str == null ? null : TaoApiSign.md5(str);
    }
}
