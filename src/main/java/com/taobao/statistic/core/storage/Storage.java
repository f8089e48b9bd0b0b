/*
 * Opens the "UTCommon" preferences once per instance and returns that single SharedPrefs from both
 * getters, so puts and commits through either one share the same pending editor.
 */
package com.taobao.statistic.core.storage;

import android.content.Context;

/**
 * Holds the core's preferences (index, nicks, flags) and the cached online config.
 */
public class Storage {
    private SharedPrefs preferences;

    public Storage(Context context) {
        preferences = new SharedPrefs(context, "UTCommon");
    }

    public SharedPrefs getPreferences() {
        return preferences;
    }

    /** Same preferences as {@link #getPreferences()}. */
    public SharedPrefs getPrefs() {
        return preferences;
    }
}
