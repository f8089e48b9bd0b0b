/*
 * Thin wrappers over android.util.Log. Several names share a level: debug, d and log all write at
 * debug, and error, e, exception and logException all write at error. Every method passes the
 * caller's tag through.
 */
package com.taobao.taoban.util;

import android.util.Log;

/**
 * 日志工具, 输出到 android.util.Log
 */
public class Logger {

    private static final String TAG = "Taoban";

    public static boolean isLoggable(int level) {
        // Checks only the fixed tag Taoban, not the tags passed to the other methods, and none of
        // those methods consult it.
        return Log.isLoggable(TAG, level);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
