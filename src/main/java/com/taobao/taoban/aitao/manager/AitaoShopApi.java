/*
 * Fetches a shop's outline and switches a shop subscription through AitaoApi URLs, mapping the
 * JSON replies into AitaoShopDetailOutline and SubscribeResult. The public constants name the list
 * types, orderings and error statuses used by callers such as ShopDetailApi.
 */
package com.taobao.taoban.aitao.manager;

import android.text.Html;

import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.model.AitaoResult;
import com.taobao.taoban.aitao.model.AitaoShopDetailOutline;
import com.taobao.taoban.aitao.model.item.SubscribeResult;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;

import org.json.JSONObject;

public class AitaoShopApi {

	/**
	 * The TYPE values identify which shop list is shown; ShopDetailApi maps them to the server's
	 * sort codes rather than sending them as they are.
	 */
	public static int TYPE_ALL = 0;

	public static int TYPE_NEW = 1;

	public static int TYPE_PROMO = 2;
	
	public static int TYPE_SUBSCRIBED = 3;
	
	public static int ORDER_DEFAULT = 0;

	public static int ORDER_HOT = 1;

	public static int ORDER_LATEST = 2;

	public static int ORDER_PRICE = 3;

	public static int STATUS_ERROR = -1;
	public static int STATUS_TIMEOUT = -2;


	private static AitaoShopApi instance = null;

	private AitaoShopApi() {
		
	}

	public static AitaoShopApi getInstance() {
		if (instance == null) {
			instance = new AitaoShopApi();
		}
		return instance;
	}

	/**
	 * Goes through the login-checking downloader. On any non-zero status the outline object stays
	 * unset, and the downloader's status and message are passed on.
	 */
	public AitaoResult<AitaoShopDetailOutline> fetchShopOutline(
			Long shopId, int page) {
		AitaoResult<AitaoShopDetailOutline> dataResult = new AitaoResult<AitaoShopDetailOutline>();
		String url = AitaoApi.getAitaoAccountInfoUrl(shopId);
		ApiResult2 apiResult = HttpDownloader
				.requestJsonWithLoginCheck(url);
		if (apiResult.status == 0) {
			JSONObject json = apiResult.jsonObject;
			AitaoShopDetailOutline outline = new AitaoShopDetailOutline();
			// The name is passed through Html.fromHtml so that entities and tags in it become
			// plain text.
			outline.title = Html.fromHtml(json.optString("aitaoName")).toString();
			outline.logoUrl = json.optString("icon");
			outline.subscribeNumber = json.optInt("subscribedCount");
			outline.type = json.optInt("aitaoType");
			outline.about = json.optString("describe");
			// The explicit default makes a missing score or average read as 0 rather than NaN.
			outline.msxf = json.optDouble("msxf", 0);
			outline.msxfAvg = json.optDouble("msxfAverage", 0);
			outline.fhsd = json.optDouble("fhsd", 0);
			outline.fhsdAvg = json.optDouble("fhsdAverage", 0);
			outline.fwtd = json.optDouble("fwtd", 0);
			outline.fwtdAvg = json.optDouble("fwtdAverage", 0);
			outline.isCurrentUserSubscribe = json.optBoolean("subscribe");
			outline.sellerId = json.optLong("sellerId");
			outline.shopId = json.optLong("shopId");
			outline.sellerRate = json.optInt("sellerRate");
			// optString gives an empty string for a missing field, so an absent province or city
			// leaves just the other name next to the separating space.
			outline.location = json.optString("province") + " " + json.optString("city");
			dataResult.object = outline;
			dataResult.status = 0;
		} else {
			dataResult.status = apiResult.status;
			dataResult.msg = apiResult.msg;
		}
		return dataResult;
	}
	
	/**
	 * Success needs both a 0 status and a true retVal in the body; msg only echoes the flag, e.g.
	 * "success:false".
	 */
	public SubscribeResult subscribeShop(long shopId, int type) {
		SubscribeResult result = new SubscribeResult();
		ApiResult2 api = HttpDownloader.requestJson(
				AitaoApi.getSetShopUrl(shopId, type));
		boolean success = false;
		if (api.status == 0) {
			success = api.jsonObject.optBoolean("retVal");
		}
		result.success = success;
		result.msg = "success:" + success;
		return result;
	}

}
