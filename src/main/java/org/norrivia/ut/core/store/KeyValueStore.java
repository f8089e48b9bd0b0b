/*
 * Wraps one SharedPreferences file opened in private mode. Puts and removes share one pending
 * editor, opened lazily by beginEdit. commit writes the whole batch synchronously and drops the
 * editor, so the next change starts a fresh one. Every method locks on the store, so changes from
 * different threads merge into the same batch.
 */
package org.norrivia.ut.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named key/value store on the app's preferences. Changes are collected and written by
 * commit(); reading sees what was committed.
 */
public class KeyValueStore {
    private Context context;
    private String name;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public KeyValueStore(Context context, String name) {
        this.context = context;
        this.name = name;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads the store again.
     */
    public synchronized void reload() {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized void beginEdit() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    public synchronized Map<String, Object> getAll() {
        return (Map<String, Object>) preferences.getAll();
    }

    public synchronized String getString(String key) {
        return preferences.getString(key, null);
    }

    public synchronized long getLong(String key) {
        // A missing key gives 0 here but null from getString, so a stored zero cannot be told
        // apart from an absent long.
        return preferences.getLong(key, 0L);
    }

    public synchronized void putString(String key, String value) {
        beginEdit();
        editor.putString(key, value);
    }

    public synchronized void putLong(String key, long value) {
        beginEdit();
        editor.putLong(key, value);
    }

    public synchronized void remove(String key) {
        beginEdit();
        editor.remove(key);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit writes before returning. Clearing the field afterwards makes a later commit
            // with no new changes do nothing.
            editor.commit();
            editor = null;
        }
    }
}
