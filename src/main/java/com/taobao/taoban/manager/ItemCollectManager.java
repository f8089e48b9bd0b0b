/*
 * Sends a collect or cancel-collect request for an item through HttpDownloader and turns the JSON
 * reply into an ItemCollectRst.
 */
package com.taobao.taoban.manager;

import android.util.Log;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.ItemCollectRst;

import org.json.JSONObject;

public class ItemCollectManager {
	private ItemCollectManager() {
	}

	private static ItemCollectManager instance;

	public static ItemCollectManager getInstance() {
		if (instance == null) {
			instance = new ItemCollectManager();
		}
		return instance;
	}

	/**
	 * action must be "collect" or "cancelCollect"; any other value is logged and, like a
	 * non-positive itemId, yields the fixed failure result.
	 */
	public ItemCollectRst collectItem(long itemId, String action) {
		if (itemId <= 0) {
			return new ItemCollectRst(false, "收藏失败");
		}
		String url;
		ApiResult2 apiResult = null;
		if (action.equals("collect")) {
			url = UrlBuilder.collectItemUrl(itemId);
			apiResult = HttpDownloader.requestJson(url);
		} else if (action.equals("cancelCollect")){
			url = UrlBuilder.cancelCollectItemUrl(itemId);
			apiResult = HttpDownloader.requestJson(url);
		} else {
			Log.e("ItemDetailManager", "collectItem error, type = " + action);
		}
		// Only status 0 with a JSON body is read; its "success" and "msg" fields, defaulting to
		// false and empty, form the result.
		if (apiResult != null && apiResult.status == 0) {
			JSONObject json = apiResult.jsonObject;
			if (json != null) {
				boolean success = json.optBoolean("success");
				String msg = json.optString("msg");
				return new ItemCollectRst(success, msg);
			}
		}
		return new ItemCollectRst(false, "收藏失败");
	}
}
