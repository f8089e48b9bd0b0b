/*
 * Fills a plugin from one JSON object, renaming keys: description to desc, title to name after
 * HTML unescaping, fix to isFix, subscribe to hasSubscribe and briefAndroid to pluginImgUrl.
 * Missing keys give empty strings, 0 or false, as org.json's opt getters return.
 */
package com.taobao.taoban.model;

import android.taobao.util.StringEscapeUtil;

import org.json.JSONObject;

/**
 * 小插件
 */
public class Plugin implements JsonModel {

    public String name;
    public String desc;
    public int status;
    public String icon;// 图标
    public long pluginId;
    public boolean isFix;//固定的
    public boolean hasSubscribe;//是否订阅该小插件
    public String pluginImgUrl;//小插件的图片

    @Override
    public void initFromJson(JSONObject json) {
        desc = json.optString("description");
        status = json.optInt("status");
        icon = json.optString("icon");
        pluginId = json.optLong("pluginId");
        name = StringEscapeUtil.unescapeHtml(json.optString("title"));
        isFix = json.optBoolean("fix");
        hasSubscribe = json.optBoolean("subscribe");
        pluginImgUrl = json.optString("briefAndroid");
    }

}
