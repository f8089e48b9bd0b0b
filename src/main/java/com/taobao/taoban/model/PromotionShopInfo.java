/*
 * Reads one promoted shop from JSON. It first sets the scalar fields, mapping icon to shopIcon and
 * name to shopName after HTML unescaping. It then fills up to two preview slots from the items
 * array. Only indexes 0 and 1 are read and later items are ignored. A missing array or a
 * non-object entry leaves that slot's fields as they were, which is null and 0.0 on a new
 * instance.
 */
package com.taobao.taoban.model;

import android.taobao.util.StringEscapeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "promotionShop"
 */
public class PromotionShopInfo implements JsonModel {

	public long shopId;
	public long sellerId;
	public String shopIcon;
	public String shopName;
	public int unReadCount;
	public long lastUpdateTime;
	public String type;
	public boolean subscribe;
	
	public String image1;
	public double price1;
	public double promotedPrice1;
	
	public String image2;
	public double price2;
	public double promotedPrice2;

	@Override
	public void initFromJson(JSONObject json) {
		shopId = json.optLong("shopId");
		sellerId = json.optLong("sellerId");
		shopIcon = json.optString("icon");
		shopName = StringEscapeUtil.unescapeHtml(json.optString("name"));
		unReadCount = json.optInt("unReadCount");
		lastUpdateTime = json.optLong("lastUpdateTime");
		type = json.optString("type");
		subscribe = json.optBoolean("subscribe");
		
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			JSONObject item1 = array.optJSONObject(0);
			if (item1 != null) {
				image1 = item1.optString("url");
				// Within a present item, optDouble yields NaN rather than 0 when price or
				// promotedPrice is absent or not numeric.
				price1 = item1.optDouble("price");
				promotedPrice1 = item1.optDouble("promotedPrice");
			}
			
			JSONObject item2 = array.optJSONObject(1);
			if (item2 != null) {
				image2 = item2.optString("url");
				price2 = item2.optDouble("price");
				promotedPrice2 = item2.optDouble("promotedPrice");
			}
		}
	}
	
	
}
