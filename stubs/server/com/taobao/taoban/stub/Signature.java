/*
 * Part of the stand-in server (see StubServer): checks an api3 request's sign the way the gateway
 * does, with the app key and secret the app is given (Constant):
 * sign = md5(secret & md5(appKey) & api & v & imei & imsi & md5(data) & t [& ecode]).
 */
package com.taobao.taoban.stub;

import com.taobao.taoban.util.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class Signature {

    /**
     * True when the sign matches: computed without an ecode, or with the session's ecode (the
     * app signs session calls with it but does not send it).
     */
    static boolean valid(Map<String, String> params, String sessionEcode) {
        return sign(params, params.get("ecode")).equalsIgnoreCase(value(params, "sign"))
                || sessionEcode != null && sign(params, sessionEcode).equalsIgnoreCase(value(params, "sign"));
    }

    private static String sign(Map<String, String> params, String ecode) {
        if (!Constant.getKey().equals(params.get("appKey"))) {
            return "";
        }
        String data = params.get("data");
        StringBuilder text = new StringBuilder(Constant.getSecret())
                .append('&').append(md5(Constant.getKey()))
                .append('&').append(value(params, "api"))
                .append('&').append(value(params, "v"))
                .append('&').append(value(params, "imei"))
                .append('&').append(value(params, "imsi"))
                .append('&').append(data == null ? "" : md5(data))
                .append('&').append(value(params, "t"));
        if (ecode != null) {
            text.append('&').append(ecode);
        }
        return md5(text.toString());
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
