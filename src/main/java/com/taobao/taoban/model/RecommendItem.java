/*
 * Fills a recommended item from JSON keys of the same names. Absent strings become empty, an
 * absent itemId 0, and absent prices NaN via optDouble.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

public class RecommendItem implements JsonModel {

	public long itemId;
	public String pic;
	public String itemName;
	public double price;
	public double promotionPrice;

	@Override
	public void initFromJson(JSONObject json) {
		itemId = json.optLong("itemId");
		itemName = json.optString("itemName");
		price = json.optDouble("price");
		promotionPrice = json.optDouble("promotionPrice");
		pic = json.optString("pic");
	}
}
