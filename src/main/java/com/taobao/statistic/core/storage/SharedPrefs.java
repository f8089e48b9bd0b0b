/*
 * Wraps one private SharedPreferences file. Reads go straight to the file, with 0 or null as the
 * default, while puts gather in one shared editor that commit writes synchronously and then drops.
 * Values that were put but not yet committed are not seen by the getters.
 */
package com.taobao.statistic.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the statistics core; changes are written by commit().
 */
public class SharedPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Created lazily and reused, so every put until the next commit lands in the same batch.
     */
    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public synchronized void commit() {
        // A commit with nothing put does nothing; after a commit, the next put starts a fresh
        // editor.
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
