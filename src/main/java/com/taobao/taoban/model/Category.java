/*
 * Fills a category's name, id and icon from a JSON object. Missing keys yield empty strings and an
 * id of 0.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 用户感兴趣的分类信息
 */
public class Category implements JsonModel {

    /**
     * 分类名字
     */
    public String name;
    /**
     * 分类id
     */
    public long id;

    /**
     * 分类图标
     */
    public String icon;

    @Override
    public void initFromJson(JSONObject obj) {
        name = obj.optString("name");
        id = obj.optLong("id");
        icon = obj.optString("icon");
    }
}
