/*
 * Reads a success flag and a message from a JSON object. Absent keys give false and an empty
 * string.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 涂鸦的feed消息
 */
public class BoardFeed implements JsonModel {
    public boolean success;
    public String msg;

    @Override
    public void initFromJson(JSONObject obj) {
        success = obj.optBoolean("success");
        msg = obj.optString("msg");
    }
}
