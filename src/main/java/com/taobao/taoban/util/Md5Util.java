/*
 * Hashes strings or bytes with MD5 into a 32-character lowercase hex string; FileUtil uses these
 * as cache file names.
 */
package com.taobao.taoban.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 计算字符串的MD5值,返回32位十六进制字符串
     *
     * @param s
     */
    public static String md5(String s) {
        // Uses the platform default charset, so non-ASCII text hashes differently under a
        // different default charset.
        return md5Hex(s.getBytes());
    }

    public static String md5Hex(byte bytes[]) {
        String hex;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytes);
            BigInteger bi = new BigInteger(1, digest);
            hex = bi.toString(16);
            while (hex.length() < 32) hex = "0" + hex;
            return hex;
        } catch (NoSuchAlgorithmException e) {
            Logger.error("EncryptUtil", "md5Hex is fail", e);
            // If MD5 is unavailable, the input bytes come back as a string, not a hash.
            return new String(bytes);
        }
    }

}
