/*
 * Fills a shop's name, icon, seller id, subscribe flag and picture URLs from a JSON object. It
 * also reads three rating values, each with its average. The ratings are kept as the strings
 * received, so any numeric comparison of a rating with its average needs parsing first.
 */
package com.taobao.taoban.model;

import android.taobao.util.StringEscapeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindShopDetail implements JsonModel {


    /**
     * 店铺名称
     */
    public String name;

    public String icon;

    /**
     * 是否收藏
     */
    public boolean subscribe;

    /**
     * 卖家id
     */
    public long sellerId;

    /**
     * 描述相符
     */
    public String msxf;

    /**
     * 服务态度
     */
    public String fwtd;

    /**
     * 发货速度
     */
    public String fhsd;

    /**
     * 描述相符平均值
     */
    public String msxfAverage;

    /**
     * 服务态度平均值
     */
    public String fwtdAverage;

    /**
     * 发货速度平均值
     */
    public String fhsdAverage;

    public String[] pics;

    @Override
    public void initFromJson(JSONObject obj) {
        // Only the name is HTML-unescaped, so an entity in the name turns into its character while
        // the other text fields keep it as written.
        name = StringEscapeUtil.unescapeHtml(obj.optString("name"));
        icon = obj.optString("icon");
        sellerId = obj.optLong("sellerId");
        msxf = obj.optString("msxf");
        fwtd = obj.optString("fwtd");
        fhsd = obj.optString("fhsd");
        msxfAverage = obj.optString("msxfAverage");
        fwtdAverage = obj.optString("fwtdAverage");
        fhsdAverage = obj.optString("fhsdAverage");
        subscribe = obj.optBoolean("subscribe");
        JSONArray arr = obj.optJSONArray("pics");
        // pics stays null when the key is absent. optString turns a non-string element into its
        // string form, so the number 7 becomes "7".
        if (arr != null) {
            pics = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                pics[i] = arr.optString(i);
            }
        }

    }
}
