/*
 * Fetches the current user's subscribed shops page by page. A successful first page is cached as
 * raw JSON in preferences under a user-scoped name, and that cache is returned with the failure
 * status when a later first-page request fails with any status other than -94.
 */
package com.taobao.taoban.aitao.manager;

import com.alibaba.fastjson.JSON;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.result.MyShopSubscribeResult;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.PreferenceUtil;
import com.taobao.taoban.util.StringUtil;

public class ShopSubscribeApi {

	private static ShopSubscribeApi instance;

	private ShopSubscribeApi() {

	}

	public static ShopSubscribeApi getInstance() {
		if (instance == null) {
			instance = new ShopSubscribeApi();
		}
		return instance;
	}

	/**
	 * Uses the same nick suffixing as FeedApi, so each account's cache lives in its own preference
	 * file.
	 */
	private String userScopedKey(String suffix) {
		User user = TaobanApplication.getCurrentUser();
		if (user != null) {
			suffix = suffix + user.userNick;
		}
		return suffix;
	}

	private static String prefsName = "subscribe_sp";
	private static String shopsKey = "shops";

	public MyShopSubscribeResult fetchSubscribedShops(int page, int pageSize) {
		// A non-positive pageSize falls back to 20.
		String url = AitaoApi.getShopListAndAitaoUrl(page, pageSize > 0 ? pageSize : 20);
		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(
				url);
		MyShopSubscribeResult result = new MyShopSubscribeResult();
		if (apiResult.status == 0
				&& apiResult.jsonObject != null) {
			String str = apiResult.jsonObject.toString();
			result = JSON.parseObject(str, MyShopSubscribeResult.class);
			// A null parse result is swapped for an empty one so the status and message
			// assignments at the end always have an object to write to.
			if (result == null) {
				result = new MyShopSubscribeResult();
			}

			if (page == 1) {
				PreferenceUtil.putString(userScopedKey(prefsName), shopsKey, str);
			}
		} else {
			// no cache fallback when not logged in (-94)
			if (apiResult.status == -94 
					|| apiResult.status == 0) {
			} else {
				// Only page 1 is ever cached, so only page 1 can fall back to the cache.
				if (page == 1) {
					String cachedJson = PreferenceUtil.getString2(userScopedKey(prefsName), shopsKey);
					if (!StringUtil.isBlank(cachedJson)) {
						result = JSON.parseObject(cachedJson, MyShopSubscribeResult.class);
						if (result != null) {
							result.status = apiResult.status;
							return result;
						}
					}
				}

			}
		}
		// Reached on success and on failures that have no usable cache; the success path gets
		// status 0 and the downloader's message here.
		result.status = apiResult.status;
		result.msg = apiResult.msg;
		return result;
	}
}
