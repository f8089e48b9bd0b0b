/*
 * Sets hasMore and fills the mdata array inherited from ListResult with one PromotionShopInfo per
 * element of the shops array. The array is sized to the JSON length, so an element that is not an
 * object leaves null at its index. When shops is missing or empty, mdata keeps its prior value.
 * status is not set here.
 */
package com.taobao.taoban.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "promotionShop"
 */
public class PromotionShopList extends ListResult<PromotionShopInfo> implements JsonModel {
	public int status;
	public boolean hasMore;

	@Override
	public void initFromJson(JSONObject json) {
		hasMore = json.optBoolean("hasMore");
		
		JSONArray jsonFloder = json.optJSONArray("shops");
		if(jsonFloder != null && jsonFloder.length() > 0){
			PromotionShopInfo[] shops = new PromotionShopInfo[jsonFloder.length()];
			for(int i = 0; i < jsonFloder.length(); i++){
	            try {
	            	JSONObject jo = jsonFloder.getJSONObject(i);
	            	PromotionShopInfo shop = new PromotionShopInfo();
	            	shop.initFromJson(jo);
	            	shops[i] = shop;
	            } catch (JSONException e) {
		            e.printStackTrace();
	            }
			}

			mdata = shops;
		}
	}
}
