/*
 * Contract for models that fill their own fields from a parsed JSON object.
 */
package com.taobao.taoban.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonModel {
    void initFromJson(JSONObject json) throws JSONException;
}
