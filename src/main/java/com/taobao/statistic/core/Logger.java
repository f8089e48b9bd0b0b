/*
 * Both switches are static and start off, so the core logs nothing until one of them is turned on.
 */
package com.taobao.statistic.core;

import android.util.Log;

/**
 * Log of the statistics core. Level 1 lines are written when the error log is on, level 2 (and
 * debug lines) only when the debug log is on.
 */
public class Logger {
    private static final String TAG = "TBS";
    private static boolean errorLogEnabled = false;
    private static boolean debugLogEnabled = false;

    public static void setErrorLogEnabled(boolean enabled) {
        errorLogEnabled = enabled;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static void log(int level, String title, String content) {
        // Lower numbers are more severe. With only the error log on, level 1 and below are written
        // and level 2 is not, while the debug log writes every level. All output goes at Android
        // debug priority under the tag TBS.
        if (debugLogEnabled || (level <= 1 && errorLogEnabled)) {
            Log.d(TAG, title + ": " + content);
        }
    }

    public static void debug(int level, String title, Object content) {
        if (debugLogEnabled) {
            Log.d(TAG, title + ": " + content);
        }
    }
}
