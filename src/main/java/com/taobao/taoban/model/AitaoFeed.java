/*
 * Turns one feed JSON object into two counts, a subscription flag and an array of ShopItem
 * entries, and ranks this feed with order value 10. initFeedDetail is the only parsing step.
 */
package com.taobao.taoban.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘宝达人和天天的feed
 */
public class AitaoFeed extends TaobanFeed{
    /**
     * 店铺的未读宝贝个数
     */
    public int newCount;

    /**
     * 店铺的促销宝贝个数
     */
    public int promotionCount;

    /**
     * 是否没有收藏对应的天天或者Aitao
     */
    public boolean noSubscribe;
    /**
     * 店铺信息
     */
    public ShopItem[] items;

    @Override
    public void initFeedDetail(JSONObject obj) {
        // Missing keys fall back to the optInt and optBoolean defaults of 0 and false.
        newCount = obj.optInt("newCount");
        promotionCount = obj.optInt("promotionCount");
        noSubscribe = obj.optBoolean("noSubscribe");
        JSONArray array = obj.optJSONArray("items");
        if(array != null) {
            int count = array.length();
            // items is allocated only for a non-empty array, so it stays null when the key is
            // absent or holds an empty array.
            if(count > 0) {
                items = new ShopItem[count];
                for(int i = 0; i < count; i++) {
                    // obj is reused for each array entry. An entry that is not a JSON object
                    // leaves its slot null, so three entries with a string in the middle give [s,
                    // null, s].
                    obj = array.optJSONObject(i);
                    if(obj != null) {
                        ShopItem s = new ShopItem();
                        s.name = obj.optString("name");
                        s.type = obj.optInt("type");
                        s.icon = obj.optString("icon");
                        s.lastUpdateTimeStr = obj.optString("lastUpdateTimeStr");
                        s.url = obj.optString("url");
                        items[i] = s;
                    }
                }
            }
        }
    }

    @Override
    public int getOrder() {
        return 10;
    }

    /**
     * Inner (non-static) class, so every ShopItem belongs to an enclosing AitaoFeed instance.
     */
    public class ShopItem {
        public String name;
        public int type;
        public String icon;
        public String lastUpdateTimeStr;
        public String url;
    }
}
