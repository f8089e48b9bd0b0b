/*
 * Assembles the request URLs the client sends to its backend, plugin and H5 hosts. Most builders
 * go through buildBaseUrl. It calls appendCommonParams, which starts a StringBuilder with host
 * plus path and then adds the shared query parameters: the current user's sid and imei, a fixed
 * clientType and the app version. Each builder then appends its own parameters, each with a
 * leading ampersand. A few builders return host and path alone, and the two login builders hand
 * their inputs to connector helpers. replaceSid and appendSidAndTtid rewrite URLs that already
 * exist, using the current user's session.
 */
package com.taobao.taoban.data;

import android.util.Log;

import com.taobao.business.login.protocol.AlipaySsoLoginConnectorHelper;
import com.taobao.business.login.protocol.AutoLoginConnectorHelperNew;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {

	/**
	 * Evaluated once, when the class is initialized, so it keeps the version name read at that
	 * moment even if it changes later.
	 */
	public static final String versionQuery = "&type=2&version=" + TaobanApplication.versionName;

	public static String getCheckVersionUrl() {
		StringBuilder baseUrl = buildBaseUrl("/v1/client/checkClientVersion.do?");
		return baseUrl.toString();
	}

	/**
	 * Returns host and path only, ending at the question mark, without the sid, imei, clientType
	 * or version parameters that buildBaseUrl adds.
	 */
	public static String getCommentTaobanUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.SERVER_HOST).append("/v1/client/commentTaoban.do?");
		return sb.toString();
	}

	/**
	 * 物流追踪
	 */
	public static String getLogisticsTraceUrl(String sellerId, String tradeId) {
		StringBuilder baseUrl = buildBaseUrl("/v1/logistics/getTrace.do?");
		// Both ids are appended as given, with no URL encoding; a null id appears in the query as
		// the text null.
		baseUrl.append("&sellerId=" + sellerId).append("&tradeId=" + tradeId);
		return baseUrl.toString();
	}

	/**
	 * 物流列表
	 */
	public static String getOrderListUrl(int pageSize, int pageNo) {
		StringBuilder baseUrl = buildBaseUrl("/v1/logistics/getOrderList.do?");
		// Unlike getFavoriteItemListUrl, the page size is written before the page number here; the
		// order only changes the text of the query.
		baseUrl.append("&pageSize=" + pageSize).append("&pageNo=" + pageNo);
		return baseUrl.toString();
	}

	/**
	 * 提取每日逛店金币
	 */
	public static String getDailyCoinUrl(String checkCode) {
		StringBuilder baseUrl = buildBaseUrl("/v1/coin/getDailyCoin.do?");
		// A null check code leaves the parameter out entirely; otherwise leading and trailing
		// whitespace is trimmed before it is appended.
		if (checkCode != null) {
			baseUrl.append("&checkCode=").append(checkCode.trim());
		}
		return baseUrl.toString();
	}

	/**
	 * 获取金币信息
	 */
	public static String getCoinInfoUrl() {
		StringBuilder baseUrl = buildBaseUrl("/v1/coin/getCoinInfo.do?");
		return baseUrl.toString();
	}

	/**
	 * 获取我的淘宝信息
	 */
	public static String getMyTaobaoInfoUrl() {
		StringBuilder baseUrl = buildBaseUrl("/v1/mytaobao/getInfo.do?");
		return baseUrl.toString();
	}

	/**
	 * 修改免打扰设置
	 */
	public static String setPushTimeUrl(int isSet) {
		StringBuilder baseUrl = buildBaseUrl("/v1/user/setPushTime.do?");
		baseUrl.append("&isSet=").append(isSet);
		return baseUrl.toString();
	}

	/**
	 * 是否接收推送
	 */
	public static String setAcceptPushUrl(int pushType, int isAccept) {
		StringBuilder baseUrl = buildBaseUrl("/v1/user/setAcceptPush.do?");
		baseUrl.append("&pushType=").append(pushType);
		baseUrl.append("&isAccept=").append(isAccept);
		return baseUrl.toString();
	}
	
	/**
	 * 获取基本用户信息
	 */
	public static String getBaseUserInfoUrl() {
		StringBuilder baseUrl = buildBaseUrl("/v1/user/getBaseUserInfo.do?");
		return baseUrl.toString();
	}

	/**
	 * 获取我的收藏列表
	 */
	public static String getFavoriteItemListUrl(int pageNo, int pageSize) {
		StringBuilder sb = buildBaseUrl("/v1/favorite/getFavoriteItemList.do?");
		sb.append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize);
		return sb.toString();
	}

	/**
	 * The shop id is appended raw; a null id becomes the text null.
	 */
	public static String getSellerIdByShopIdUrl(String shopId) {
		StringBuilder baseUrl = buildBaseUrl("/v1/shop/getSellerIdByShopId.do?");
		baseUrl.append("&shopId=" + shopId);
		return baseUrl.toString();
	}

	/**
	 * 活动宝贝列表
	 */
	public static String getAuctionListUrl(long sellerId, int type, int pageNo, int pageSize) {
		StringBuilder baseUrl = buildBaseUrl("/v1/shop/getAuctionList.do?");
		baseUrl.append("&sellerId=" + sellerId).append("&type=" + type).append("&pageNo=" + pageNo)
				.append("&pageSize=" + pageSize);
		return baseUrl.toString();
	}

	/**
	 * 按宝贝价格排序
	 */
	public static String getAuctionListSortByPriceUrl(long sellerId, int pageNo, int pageSize, boolean isDesc) {
		StringBuilder baseUrl = buildBaseUrl("/v1/shop/getAuctionListSortByPrice.do?");
		baseUrl.append("&sellerId=" + sellerId).append("&pageNo=" + pageNo).append("&pageSize=" + pageSize)
				.append("&isDesc=" + isDesc);
		return baseUrl.toString();
	}

	/**
	 * Needs a logged-in user, because getCurrentUser is dereferenced twice to read the auto-login
	 * token and nick. These go with the app key and secret into a parameter map, and the connector
	 * helper turns that map into the final API URL.
	 */
	public static String getAutoLoginUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", TaobanApplication.getCurrentUser().autoLoginToken);
		params.put("appkey", Constant.getKey());
		params.put("appsec", Constant.getSecret());
		params.put("nick", TaobanApplication.getCurrentUser().userNick);
		AutoLoginConnectorHelperNew autoLoginConnectorHelperNew = new AutoLoginConnectorHelperNew(params,
				Constant.api3_base_url);
		return autoLoginConnectorHelperNew.getApiUrl();
	}

	/**
	 * The whole URL comes from the Alipay connector helper, built from the given user id, the
	 * public key and the api3 base URL.
	 */
	public static String getAlipaySsoLoginUrl(String userId, String publicKey) {
		AlipaySsoLoginConnectorHelper ssoLoginConnectorHelper = new AlipaySsoLoginConnectorHelper(userId, publicKey,
				Constant.api3_base_url);
		return ssoLoginConnectorHelper.getApiUrl();
	}

	public static String getLuckyDrawUrl() {
		// The ttid is percent-encoded as UTF-8 so that reserved characters in it cannot split the
		// query string.
		return Constant.H5_HOST + "/vip/choujiang.htm?ttid=" + urlEncode(Constant.getMtopTtid());
	}

	public static String getLadyUrl() {
		return Constant.H5_HOST + "/vip/lady.html?ttid=" + urlEncode(Constant.getMtopTtid());
	}

	/**
	 * Percent-encodes a string as UTF-8. The catch branch logs and returns null, but every Java
	 * platform must support UTF-8, so that path does not occur in practice.
	 */
	private static String urlEncode(String string) {
		String result = null;
		try {
			result = java.net.URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("UrlGenerate", "getEncodedJsonDataForAutoLoginUrl encoding is fail !", e);
		}
		return result;
	}

	/**
	 * Returns the configured upload address unchanged, with no common parameters attached.
	 */
	public static String getImageUploadUrl() {
		return Constant.IMAGE_UPLOAD_BY_SHOP_BACKYARD;
	}

	/**
	 * 拼接 URL参数
	 */
	protected static StringBuilder buildBaseUrl(String path) {
		return appendCommonParams(Constant.SERVER_HOST, path);
	}

	/**
	 * 拼接 公共参数
	 */
	public static StringBuilder appendCommonParams(String host, String path) {
		User user = TaobanApplication.getCurrentUser();
		StringBuilder sb = new StringBuilder(host + path);
		if (!path.endsWith("?")) {
			sb.append("&");
		}
		
		// With no current user the sid and imei pair is left out, and the string continues
		// straight to the clientType parameter.
		if (user != null) {
			sb.append("sid=").append(user.sid);
			sb.append("&imei=").append(user.imei);
		}
		
		sb.append("&clientType=2");
		sb.append("&versionStr=").append(TaobanApplication.versionName);
		return sb;
	}

	/**
	 * 为H5页面的URL 添加sid 和 ttid
	 */
	public static String appendSidAndTtid(String url) {
		String result = url;
		// Acts only on non-blank URLs that have no sid parameter after & or ?; in every other case
		// the input comes back unchanged.
		if (!StringUtil.isBlank(url) && url.contains("&sid=") == false && url.contains("?sid=") == false) { // 不包含
			String relatedKeyWord = "&";
			if (!url.contains("?")) {
				relatedKeyWord = "?";
			}

			StringBuilder path = new StringBuilder(url);
			// getCurrentUser is dereferenced here, so this branch needs a logged-in user; both
			// values are percent-encoded before they are appended.
			path.append(relatedKeyWord).append("sid=").append(URLEncoder.encode(TaobanApplication.getCurrentUser().sid));
			path.append("&ttid=").append(URLEncoder.encode(Constant.getMtopTtid()));

			result = path.toString();
		}
		return result;
	}

	/**
	 * 使用新的sid 取代原始url中的sid, 当旧的sid无效的时候，可以使用新的sid 请求去请求数据
	 * 
	 * @param url
	 *            原始url, 包含老的sid
	 */
	public static String replaceSid(String url) {
		// Removes every sid=value pair together with any ampersands that follow it, then appends
		// the current sid at the end: h/p?sid=old&imei=1 becomes h/p?imei=1&sid=new.
		url = url.replaceAll("sid=[^&]*[&]*", "");
		url = url + "&sid=" + TaobanApplication.getCurrentUser().sid;
		return url;
	}

	/**
	 * 验证码链接
	 */
	public static String getCheckCodeUrl() {
		// The sid follows CHECK_CODE_HOST directly with no separator of its own, and the
		// millisecond timestamp makes each returned URL different.
		StringBuilder checkCodeUrl = new StringBuilder(Constant.CHECK_CODE_HOST);
		checkCodeUrl.append(TaobanApplication.getCurrentUser().sid);
		checkCodeUrl.append("&t=").append(System.currentTimeMillis());
		return checkCodeUrl.toString();
	}

	/**
	 * 设置头像链接
	 */
	public static String getSetAvatarUrl() {
		StringBuilder sb = new StringBuilder();
		// Like getCommentTaobanUrl, this returns only host and path, with no common parameters.
		sb.append(Constant.SERVER_HOST).append("/v1/user/setAvator.do?");
		return sb.toString();
	}

	/**
	 * 获取动态插件列表接口
	 */
	public static String getPluginSubscribeListUrl() {
		// Uses the dynamic-plugin host instead of SERVER_HOST but adds the same common parameters
		// that buildBaseUrl adds.
		StringBuilder builder = UrlBuilder.appendCommonParams(Constant.SERVER_HOST_M_DONGTAI,
				"/pluginsubscribe/json/getPluginSubscribeList.htm?");
		return builder.toString();
	}

	/**
	 * 获取店铺详情
	 */
	public static String getShopBriefInfoUrl() {
		StringBuilder url = buildBaseUrl("/v1/shop/getShopBriefInfo4Guide.do?");
		return url.toString();
	}

	/**
	 * 订阅/取消插件接口
	 */
	public static String subscribePluginUrl(long pluginId, int status) {
		StringBuilder builder = UrlBuilder.appendCommonParams(Constant.SERVER_HOST_M_DONGTAI,
				"/pluginsubscribe/json/subscribePluginExcutor.htm?");
		// pluginId and status follow the common parameters; the meaning of each status value is
		// decided by the server.
		builder.append("&pluginId=").append(pluginId);
		builder.append("&status=").append(status);
		return builder.toString();
	}

	/**
	 * 根据类型获取店铺列表
	 */
	public static String getShopListUrl(int type, int pageNo, int pageSize) {
		StringBuilder url = buildBaseUrl("/v1/shop/getList.do?");
		url.append("&type=").append(type);
		url.append("&pageNo=").append(pageNo);
		url.append("&pageSize=").append(pageSize);
		return url.toString();
	}

	/**
	 * 获取街道店铺列表
	 */
	public static String getStreetShopListUrl(int type, int pageNo, int pageSize) {
		StringBuilder url = buildBaseUrl("/v1/street/getShopList.do?");
		url.append("&type=").append(type);
		url.append("&pageNo=").append(pageNo);
		url.append("&pageSize=").append(pageSize);
		return url.toString();
	}

	/**
	 * 订阅/取消店铺接口
	 */
	public static String batchSetShopUrl() {
		StringBuilder sb = new StringBuilder();
		// Host and path only; no session or version parameters are attached to this URL.
		sb.append(Constant.SERVER_HOST).append("/v1/subscribe/batchSetShop.do?");
		return sb.toString();
	}

	/**
	 * 收藏宝贝
	 */
	public static String collectItemUrl(long itemId) {
		StringBuilder url = buildBaseUrl("/v1/favorite/collectItem.do?");
		url.append("&itemId=").append(itemId);
		return url.toString();
	}

	/**
	 * 取消收藏宝贝
	 */
	public static String cancelCollectItemUrl(long itemId) {
		StringBuilder url = buildBaseUrl("/v1/favorite/cancelCollentItem.do?");
		url.append("&itemId=").append(itemId);
		return url.toString();
	}

	/**
	 * 获取同类店铺
	 */
	public static String getSimilarShopsUrl(long sellerId) {
		StringBuilder url = buildBaseUrl("/v1/shop/getSimlarShops.do?");
		url.append("&sellerId=").append(sellerId);
		return url.toString();
	}

	/**
	 * 获取店铺类型列表
	 */
	public static String getShopCategoryUrl() {
		StringBuilder url = buildBaseUrl("/v1/shop/getShopCategory.do?");
		return url.toString();
	}

	/**
	 * 根据类型获取店铺列表
	 */
	public static String getGoodShopsByCategoryUrl(int category, int type, String cursor, int pageSize) {
		StringBuilder url = buildBaseUrl("/v1/shop/getGoodShopsByCategory.do?");
		url.append("&category=").append(category);
		url.append("&type=").append(type);
		url.append("&pageSize=").append(pageSize);
		// The cursor string is appended as given, so a null cursor becomes the text null.
		url.append("&cursor=").append(cursor);
		return url.toString();
	}

	/**
	 * 检查是否可以上传
	 */
	public static String checkTimeOutUrl(String qrid, String bizToken) {
		// Copies the builder from buildBaseUrl into a new one before adding parameters; the
		// resulting text is the same as appending directly.
		StringBuilder url = new StringBuilder(buildBaseUrl("/v1/picTrans/checkTimeOut.do?"));
		url.append("&qrid=").append(qrid);
		url.append("&bizToken=").append(bizToken);
		return url.toString();
	}

	/**
	 * 图片上传成功
	 */
	public static String getPicUploadSuccessUrl() {
		StringBuilder url = new StringBuilder(buildBaseUrl("/v1/picTrans/picUploadSuccess.do?"));
		return url.toString();
	}

	/**
	 * 获取横幅信息
	 */
	public static String getUserBannerUrl() {
		StringBuilder url = buildBaseUrl("/v1/activity/getUserBannerUrl.do?");
		return url.toString();
	}

	public static String getGuidePageFlagUrl() {
		StringBuilder url = buildBaseUrl("/v1/main/queryGuidePageFlag.do?");
		return url.toString();
	}

	public static String setGuidePageFlagUrl() {
		StringBuilder url = buildBaseUrl("/v1/main/setGuidePageFlag.do?");
		return url.toString();
	}

	/**
	 * 获取JS配置信息
	 */
	public static String getJsInfoUrl() {
		// The path already carries a query, so appendCommonParams puts & before sid, and key stays
		// the first parameter.
		StringBuilder url = buildBaseUrl("/v1/activity/getJSInfo.do?key=snstaobao_webview_js_android_1");
		return url.toString();
	}

	/**
	 * 获取晒图宝贝列表
	 */
	public static String getBuyershowUrl(int pageSize) {
		// Buyer-show requests go to the dynamic-plugin host, with the same common parameters.
		StringBuilder url = appendCommonParams(Constant.SERVER_HOST_M_DONGTAI, "/buyershow/getBuyershow.htm?");
		url.append("&pageSize=" + pageSize);
		return url.toString();
	}

	public static String getLikeBuyershowUrl(int pageNum, int pageSize) {
		StringBuilder url = appendCommonParams(Constant.SERVER_HOST_M_DONGTAI, "/buyershow/getLikeBuyershow.htm?");
		// This endpoint pages with pageNum, not the pageNo used by the SERVER_HOST list builders.
		url.append("&pageNum=" + pageNum + "&pageSize=" + pageSize);
		return url.toString();
	}

	public static String likeBuyershowUrl(long buyershowId, boolean isLike) {
		StringBuilder url = appendCommonParams(Constant.SERVER_HOST_M_DONGTAI, "/buyershow/likeBuyershow.htm?");
		// isLike is written as the literal text true or false.
		url.append("&buyershowId=" + buyershowId + "&isLike=" + isLike);
		return url.toString();
	}

	public static String cancelLikeBuyershowUrl(long buyershowId) {
		StringBuilder url = appendCommonParams(Constant.SERVER_HOST_M_DONGTAI, "/buyershow/cancelLikeBuyershow.htm?");
		url.append("&buyershowId=" + buyershowId);
		return url.toString();
	}

	/**
	 * 获取APK下载地址
	 */
	public static String apkDownloadUrl = "http://download.example/sns/client.apk?t="
			+ System.currentTimeMillis();

}
