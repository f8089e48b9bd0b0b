/*
 * Parses a shop feed: unreadCount plus one ShopItem per object in the info array. Each ShopItem
 * has a name, type and icon and three flattened preview slots, each holding a url, price,
 * promotedPrice and two start times. ShopNewFeed and ShopPromotionFeed reuse this parsing, and
 * TaobanFeed selects them by the shopNew and shopPromotion types. getOrder returns 0, so these
 * feeds sort after NewActivityFeed (-10) and before UnknownFeed (300).
 */
package com.taobao.taoban.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFeed extends TaobanFeed {

    /**
     * Inner non-static class, so each instance needs an enclosing ShopFeed, as in initFeedDetail's
     * new ShopItem().
     */
    public class ShopItem {
        public String name;
        public String icon;
        public int type;

        public String url1;
        public String price1;
        public String promotedPrice1;
        public long promotedStartTime1;
        public long presaleStartTime1;

        public String url2;
        public String price2;
        public String promotedPrice2;
        public long promotedStartTime2;
        public long presaleStartTime2;

        public String url3;
        public String price3;
        public String promotedPrice3;
        public long promotedStartTime3;
        public long presaleStartTime3;


    }

    public int unreadCount;
    /**
     * initFeedDetail only appends to this list and never clears it.
     */
    public List<ShopItem> items;

    public ShopFeed() {
        items = new ArrayList<ShopItem>();
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void initFeedDetail(JSONObject json) {
        unreadCount = json.optInt("unreadCount");
        JSONArray array = json.optJSONArray("info");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for a non-object element, and that element is skipped
                // without adding an item.
                JSONObject j = array.optJSONObject(i);
                if (j != null) {
                    ShopItem si = new ShopItem();
                    si.name = j.optString("name");
                    si.type = j.optInt("type");
                    si.icon = j.optString("icon");
                    JSONArray array1 = j.optJSONArray("items");
                    // Strict rule : should be 3
                    if (array1 != null && array1.length() == 3) {
                        // A non-object entry throws partway through: slots already filled keep
                        // their values and later ones stay null or 0. For example, a bad entry at
                        // index 1 leaves slot 1 filled and slots 2 and 3 empty.
                        try {
                            si.url1 = array1.getJSONObject(0).optString("url");
                            si.price1 = array1.getJSONObject(0).optString("price");
                            si.promotedPrice1 = array1.getJSONObject(0).optString("promotedPrice");
                            si.promotedStartTime1 = array1.getJSONObject(0).optLong("promotedStartTime");
                            si.presaleStartTime1 = array1.getJSONObject(0).optLong("presaleStartTime");

                            si.url2 = array1.getJSONObject(1).optString("url");
                            si.price2 = array1.getJSONObject(1).optString("price");
                            si.promotedPrice2 = array1.getJSONObject(1).optString("promotedPrice");
                            si.promotedStartTime2 = array1.getJSONObject(1).optLong("promotedStartTime");
                            si.presaleStartTime2 = array1.getJSONObject(1).optLong("presaleStartTime");

                            si.url3 = array1.getJSONObject(2).optString("url");
                            si.price3 = array1.getJSONObject(2).optString("price");
                            si.promotedPrice3 = array1.getJSONObject(2).optString("promotedPrice");
                            si.promotedStartTime3 = array1.getJSONObject(2).optLong("promotedStartTime");
                            si.presaleStartTime3 = array1.getJSONObject(2).optLong("presaleStartTime");
                        } catch (JSONException ignore) {
                        }
                    }

                    items.add(si);
                }
            }
        }
    }
}
