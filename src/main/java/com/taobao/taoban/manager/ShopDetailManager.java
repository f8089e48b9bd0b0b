/*
 * Loads a shop's item list, either paged or sorted by price, and parses it with fastjson into a
 * ShopDetailResult that also carries the request status. It can also look up a seller id for a
 * shop id. The instance is created under a static lock.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.DefaultConverter;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.ShopDetailResult;
import com.taobao.taoban.util.Logger;

public class ShopDetailManager {
	private static ShopDetailManager instance;

	private static String tag = "ShopDetailManager";

	public static ShopDetailManager getInstance() {
		// Creating inside the lock makes concurrent first calls share one instance.
		synchronized (lock) {
			if (instance == null) {
				instance = new ShopDetailManager();
			}
		}
		return instance;
	}

	private ShopDetailManager() {
	}

	private static Object lock = new Object();

	public ShopDetailResult getShopDetail(int type, int order, long shopId,
			int pageNo) {
		// Starts from an empty result, so callers get an object even when the request or parsing
		// fails.
		ShopDetailResult shopData = new ShopDetailResult();

		String shopDetailUrl = UrlBuilder.getAuctionListUrl(shopId,
				pageNo, type, order);
		
		ApiResult2 result = HttpDownloader
				.requestJsonWithLoginCheck(shopDetailUrl);
		if (result != null && result.status == 0
				&& result.jsonObject != null) { // success
			try {
				// fastjson builds the whole result from the response text. On a parse error the
				// empty default is kept and the JSON is logged.
				Object obj = com.alibaba.fastjson.JSON.parseObject(
						result.jsonObject.toString(), ShopDetailResult.class);
				shopData = (ShopDetailResult) obj;

			} catch (Exception e) {
				Logger.warn(tag,
						"failed in json to object. json str is "
								+ result.jsonObject);
				// do nothing
			}
		} // failed

		// Reads the status only when a result was returned.
		if (result != null) {
			shopData.status = result.status;
		}

		return shopData;
	}

	/**
	 * Same flow as getShopDetail, except the URL requests the list sorted by price with the given
	 * flag and takes no page number.
	 */
	public ShopDetailResult getShopDetailWithFlag(int type, int order,
			long shopId, boolean flag) {
		ShopDetailResult shopData = new ShopDetailResult();
		String shopDetailUrl = UrlBuilder.getAuctionListSortByPriceUrl(shopId, type, order, flag);

		ApiResult2 result = HttpDownloader
				.requestJsonWithLoginCheck(shopDetailUrl);
		if (result != null
				&& result.status == 0
				&& result.jsonObject != null) { // success
			try {
				Object obj = com.alibaba.fastjson.JSON.parseObject(
						result.jsonObject.toString(), ShopDetailResult.class);
				shopData = (ShopDetailResult) obj;

			} catch (Exception e) {
				Logger.warn(tag,
						"failed in json to object. json str is "
								+ result.jsonObject);
				// do nothing
			}
		} // failed

		if (result != null) {
			shopData.status = result.status;
		}

		return shopData;
	}
	
	// get the seller id of specify shopId
	public static String queryStringValue(final String shopId) {
		// The converter fills simpleString. A value of "0" is treated like a failure, and the
		// method returns null.
		ApiResult2 apiResult2 = HttpDownloader.requestJsonConverted(
				UrlBuilder.getSellerIdByShopIdUrl(shopId),
				DefaultConverter.getInstance());
		if (apiResult2.status == 0 && apiResult2.simpleString != null
				&& !"0".equals(apiResult2.simpleString)) {
			return apiResult2.simpleString;
		}

		return null;
	}

}
