/*
 * Reads and writes single values in named private SharedPreferences files, looking up the file
 * through the application context on every call. Getters return null or false when the key is
 * absent. Setters commit synchronously, so the value is stored when they return.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taoban.TaobanApplication;

public class PreferenceUtil {

    public static SharedPreferences getPreferences(String name) {
        return TaobanApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString2(String name, String key) {
        return TaobanApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public static boolean getBoolean2(String name, String key) {
        return TaobanApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences settings = getPreferences(name);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value is unboxed by putBoolean, so it must not be null.
     */
    public static void putBoolean(String name, String key, Boolean value) {
        SharedPreferences settings = getPreferences(name);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
