/*
 * Parses the feed JSON into an array of trending item pictures with prices and a list of named
 * trend links. It also reads a source code and an info string, and ranks this feed with order
 * value 20.
 */
package com.taobao.taoban.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝热点feed
 */
public class ItemTrendsFeed extends TaobanFeed {

    /**
     * Created together with the object, so it is never null. A repeated initFeedDetail call
     * appends to it instead of replacing it.
     */
    public ArrayList<TrendType> trendTypes = new ArrayList<TrendType>();

    public int count;

    public ItemTrend[] itemTrends;
    public int src;//消息来源
    public String info;

    @Override
    public void initFeedDetail(JSONObject obj) {
        JSONArray array = obj.optJSONArray("itemList");
        if (array != null) {
            int count = array.length();
            if (count > 0) {
                // The array length matches the JSON array, so an entry that is not an object
                // leaves a null slot: three entries with a string in the middle give [t, null, t].
                itemTrends = new ItemTrend[count];
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject item = array.getJSONObject(i);
                        ItemTrend t = new ItemTrend();
                        t.itemPic = item.optString("itemPic");
                        // optDouble yields NaN for a missing or non-numeric price, and the cast to
                        // float keeps NaN.
                        t.originalPrice = (float) item.optDouble("originalPrice");
                        t.promotionPrice = (float) item.optDouble("promotionPrice");
                        itemTrends[i] = t;
                    } catch (JSONException e) {
                    }
                }
            }
        }

        array = obj.optJSONArray("trendList");
        if (array != null) {
            int count = array.length();
            if (count > 0) {
                // Failed entries are skipped here instead of leaving gaps, so trendTypes can end
                // up shorter than the JSON array.
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject item = array.getJSONObject(i);
                        TrendType trends = new TrendType();
                        trends.displayName = item.optString("displayName");
                        trends.url = item.optString("url");
                        trendTypes.add(trends);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        src = obj.optInt("src");
        info = obj.optString("info");
    }

    @Override
    public int getOrder() {
        return 20;
    }

    public class ItemTrend {
        public String itemPic;

        public float originalPrice;

        public float promotionPrice;

    }
}
