/*
 * Levels 1 and below, including negatives, are always written. Higher levels are written only when
 * Log.isLoggable reports DEBUG for the tag. Every line goes out through Log.d.
 */
package org.norrivia.ut.soloader;

import android.util.Log;

/**
 * Debug lines of the user-track library (level 2 and up only with the "UTLib" log tag on debug).
 */
public class DebugLog {
    private static final String TAG = "UTLib";

    public static void log(int level, String title, String content) {
        if (level <= 1 || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, title + ": " + content);
        }
    }
}
