package android.taobao.windvane.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串(utf-8)的md5，32位小写十六进制；参数为null或出错时返回null
     */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("utf-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            TaoLog.e("DigestUtils", "md5 error: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            TaoLog.e("DigestUtils", "md5 error: " + e.getMessage());
        }
        return null;
    }
}
