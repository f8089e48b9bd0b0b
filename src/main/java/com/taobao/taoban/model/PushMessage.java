/*
 * Parses a push payload. title, alert (stored as msg), page and type go into fields. params
 * receives every top-level key of the JSON with its optString value, so nested objects or arrays
 * appear as their JSON text. When type is non-empty it is put first and then re-put with the same
 * value by the key loop. A null json leaves every field, params included, null.
 */
package com.taobao.taoban.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PushMessage implements JsonModel {
    public String title;
    public String msg;
    public String page;
    public String type;
    public Map<String, String> params;
    public String id;

    @Override
    public void initFromJson(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            msg = json.optString("alert");
            page = json.optString("page");
            type = json.optString("type");

            params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
            }
            Iterator<String> iter = json.keys();
            if (iter != null) {
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = json.optString(key);
                    params.put(key, value);
                }
            }

        }
    }
}
