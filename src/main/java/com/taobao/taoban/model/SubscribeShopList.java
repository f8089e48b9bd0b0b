/*
 * Reads hasMore and an int cursor (0 when absent), then fills the inherited mdata with one
 * SubscribeShop per element of shopList. The array has one slot per JSON element, so an element
 * that is not an object leaves null at its index. A missing or empty shopList leaves mdata
 * unchanged.
 */
package com.taobao.taoban.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment: 订阅的店铺列表
 */
public class SubscribeShopList extends ListResult<SubscribeShop> implements JsonModel{

	public boolean hasMore;
	public int cursor;

	@Override
	public void initFromJson(JSONObject jo) {
		hasMore = jo.optBoolean("hasMore");
		cursor=jo.optInt("cursor");
		
		JSONArray jsonFloder = jo.optJSONArray("shopList");
		if(jsonFloder != null && jsonFloder.length() > 0){
			SubscribeShop[] subscribeShops = new SubscribeShop[jsonFloder.length()];
			for(int i = 0; i < jsonFloder.length(); i++){
	            try {
	            	JSONObject json = jsonFloder.getJSONObject(i);
	            	SubscribeShop PluginComplete = new SubscribeShop();
	            	PluginComplete.initFromJson(json);
	            	subscribeShops[i] = PluginComplete;
	            } catch (JSONException e) {
		            e.printStackTrace();
	            }
			}

			mdata = subscribeShops;
		}
	}
}
