/*
 * Each config value is stored as JSON text in preferences under its key with a "cfg_" prefix, and
 * read back as a JSONObject.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.core.storage.SharedPrefs;

import org.json.JSONObject;

/**
 * The last online config values, kept in preferences so the strategies apply at the next start
 * before a fresh config arrives.
 */
public class ConfigCache {
    private SharedPrefs prefs;

    public ConfigCache(SharedPrefs prefs) {
        this.prefs = prefs;
    }

    public JSONObject getJson(String key) {
        String value = prefs.getString("cfg_" + key);
        // A missing value and text that is not a valid JSON object both give null, so callers
        // treat a damaged cache the same as an empty one.
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    public void putJson(String key, String value) {
        prefs.putString("cfg_" + key, value);
        prefs.commit();
    }
}
