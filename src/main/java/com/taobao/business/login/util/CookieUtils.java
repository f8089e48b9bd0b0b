/*
 * Moves login cookies into the WebView cookie store. A JSON array of Set-Cookie strings is
 * unpacked into HttpCookie objects, which injectCookie writes one at a time against a URL built
 * from each cookie's domain and path. clearCookies wipes the whole store. Both writers create the
 * CookieSyncManager before using CookieManager and sync at the end.
 */
package com.taobao.business.login.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录返回的cookie写入WebView的CookieManager，登出时清除
 */
public class CookieUtils {

    /**
     * 登录返回的cookies字段：Set-Cookie值组成的JSON数组文本
     */
    public static List<HttpCookie> parseCookies(String cookies) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        // Null or empty text gives an empty list. Malformed JSON also gives an empty list, after
        // the stack trace is printed.
        if (cookies == null || cookies.length() == 0) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(cookies);
            String[] items = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                items[i] = array.getString(i);
            }
            return parseCookies(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 每项为一个Set-Cookie值，例如 "_nk_=abc; Domain=.example.com; Path=/"
     */
    public static List<HttpCookie> parseCookies(String[] cookies) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        if (cookies == null) {
            return result;
        }
        for (String item : cookies) {
            if (item == null) {
                continue;
            }
            try {
                // HttpCookie.parse can return several cookies for one header, so all of them are
                // added. An item that cannot be parsed is skipped, and the remaining items are
                // still processed.
                result.addAll(HttpCookie.parse(item));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 按cookie的域和路径写入CookieManager；没有域的cookie无处可写，跳过
     */
    public static void injectCookie(Context context, List<HttpCookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (HttpCookie cookie : cookies) {
            String domain = cookie.getDomain();
            if (domain == null || domain.length() == 0) {
                continue;
            }
            String host = domain.startsWith(".") ? domain.substring(1) : domain;
            String path = cookie.getPath() == null ? "/" : cookie.getPath();
            StringBuilder value = new StringBuilder();
            value.append(cookie.getName()).append('=').append(cookie.getValue());
            value.append("; Domain=").append(domain);
            value.append("; Path=").append(path);
            // getMaxAge is -1 when the header had no expiry, so only explicit lifetimes are
            // written and the rest stay session cookies.
            if (cookie.getMaxAge() >= 0) {
                value.append("; Max-Age=").append(cookie.getMaxAge());
            }
            if (cookie.getSecure()) {
                value.append("; Secure");
            }
            // The scheme follows the secure flag, so a Secure cookie is set against an https URL.
            manager.setCookie((cookie.getSecure() ? "https://" : "http://") + host + path, value.toString());
        }
        CookieSyncManager.getInstance().sync();
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
