/*
 * Loads the feed list, the promotion and new shop lists, and a single feed's detail from AitaoApi
 * URLs via the login-checking downloader. The three list methods share one pattern. A successful
 * first page is saved as raw JSON in preferences under a name that userScopedKey scopes to the
 * current user. When a later first-page request fails with any status other than -94, that cached
 * copy is parsed and returned carrying the failure status. Later pages are never cached or served
 * from the cache, and feed text and publisher names are turned from HTML into plain text before
 * they are returned.
 */
package com.taobao.taoban.aitao.manager;

import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.JSON;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.result.FeedListResult;
import com.taobao.taoban.aitao.result.NewPromShopInfoResult;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.PreferenceUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.List;

public class FeedApi {

	private static FeedApi instance;
	private static final String TAG = FeedApi.class.getSimpleName();

	private FeedApi() {

	}

	public static FeedApi getInstance() {
		if (instance == null) {
			return new FeedApi();
		} else {
			return instance;
		}
	}


	/**
	 * Base preference file name and key for the cached first page of feeds; the current user's
	 * nick is appended to the file name.
	 */
	private static String feedsPrefsName = "feeds_sp";
	private static String feedsKey = "feedInfos";

	public FeedListResult fetchFeeds(int page, int pageSize, String flag) {
		// flag is passed straight into the URL along with the page and page size.
		String url = AitaoApi.getShopListUrl(4, pageSize, flag, page);

		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(url);

		FeedListResult result = new FeedListResult();
		result.status = apiResult.status;
		result.msg = apiResult.msg;
		if (apiResult.status == 0
				&& apiResult.jsonObject != null) {
			String str = apiResult.jsonObject.toString();
			try {
				FeedListResult parsed = JSON.parseObject(str, FeedListResult.class);

				fillHtmlContent(parsed.getFeedList());
				
				result.setFeedList(parsed.getFeedList());
				
				if (page == 1) {
					// The raw response string is cached before the HTML conversion, so whatever
					// reads the cache must run fillHtmlContent again.
					PreferenceUtil.putString(userScopedKey(feedsPrefsName), feedsKey, str);
				}
				parsed.status = 0;
				// The parsed object is returned with status 0; the local result is only used on
				// the parse-failure path, which reports -1.
				return parsed;
			} catch (Exception e) {
				result.status = -1;
			}
			return result;
		} else {
			// no cache fallback when not logged in (-94)
			if (apiResult.status == -94 
					|| apiResult.status == 0) {
			} else {
				// Only the first page falls back to the cache; status 0 reaches this else branch
				// only with a null body and, like -94, skips the cache.
				if (page == 1) {
					String cachedJson = PreferenceUtil.getString2(userScopedKey(feedsPrefsName), feedsKey);
					if (!StringUtil.isBlank(cachedJson)) {
						result = JSON.parseObject(cachedJson, FeedListResult.class);
						
						// The cached JSON is the raw server text, so the HTML conversion has to be
						// repeated here.
						fillHtmlContent(result.getFeedList());
						
						if (result != null) {
							// Keeping the failure status lets callers tell cached data from fresh
							// data.
							result.status = apiResult.status;
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Rewrites each entry in place; a null or empty list is left alone, and null content or names
	 * are skipped.
	 */
	private void fillHtmlContent(List<FeedInfo> feedList) {
		if (!CollectionUtil.isEmpty(feedList)) {
			for (FeedInfo info : feedList) {
				String rawContent = info.getContent();
				if (StringUtil.isNotBlank(rawContent)) {
					// Newlines become <br> first because Html.fromHtml treats plain newlines as
					// whitespace and would join the lines.
					rawContent = rawContent.replace("\n", "<br>");
				}
				
				Spanned sp = rawContent == null ? null : Html.fromHtml(rawContent);
				if (sp != null) {
					String tempContent = sp.toString();
					info.setContent(tempContent);
				}
				
				String user = info.getPubUserName();
				Spanned htmlUser = user == null ? null : Html.fromHtml(user);
				if (htmlUser != null) {
					info.setPubUserName(htmlUser.toString());
				}
			}	
		}
		
	}
	
	/**
	 * Appends the current user's nick to the base name so each account gets its own cache, e.g.
	 * "feeds_sp" with nick "abc" becomes "feeds_spabc"; with no user, the bare name is shared.
	 */
	private String userScopedKey(String suffix) {
		User user = TaobanApplication.getCurrentUser();
		if (user != null) {
			suffix = suffix + user.userNick;
		}
		return suffix;
	}

	private static String promShopPrefsName = "prom_shop_info_sp";
	private static String promShopKey = "promShopInfos";

	public NewPromShopInfoResult fetchPromShops(int shopType, int page, int pageSize) {
		// A non-positive pageSize falls back to 10, so 0 requests 10 entries.
		String url = AitaoApi.getNewPromShopListUrl(shopType, page, pageSize > 0 ? pageSize : 10);
		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(
				url);

		NewPromShopInfoResult result = new NewPromShopInfoResult();
		result.status = apiResult.status;
		result.msg = apiResult.msg;
		if (apiResult.status == 0
				&& apiResult.jsonObject != null) {
			try {
				String str = apiResult.jsonObject.toString();
				NewPromShopInfoResult parsed = JSON.parseObject(str, NewPromShopInfoResult.class);
				if (page == 1) {
					PreferenceUtil.putString(userScopedKey(promShopPrefsName), promShopKey, str);
				}
				parsed.status = 0;
				return parsed;
			} catch (Exception e) {
				result.status = -1;
			}
			return result;
		} else {
			if (apiResult.status == -94 
					|| apiResult.status == 0) {
			} else {
				if (page == 1) {
					String cachedJson = PreferenceUtil.getString2(userScopedKey(promShopPrefsName), promShopKey);
					// When parsing the cache gives null, the empty result carrying the
					// downloader's status is returned instead.
					NewPromShopInfoResult cached = JSON.parseObject(cachedJson, NewPromShopInfoResult.class);
					if (cached != null) {
						cached.status = apiResult.status;
						return cached;
					}
				}
			}
		}
		return result;
	}

	private static String newShopPrefsName = "new_shop_info_sp";
	private static String newShopKey = "newShopInfos";

	/**
	 * Follows the same request and cache flow as fetchPromShops with the same URL builder, but
	 * caches under its own preference name so the two lists do not overwrite each other.
	 */
	public NewPromShopInfoResult fetchNewShops(int shopType, int page, int pageSize) {
		String url = AitaoApi.getNewPromShopListUrl(shopType, page, pageSize > 0 ? pageSize : 10);
		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(
				url);
		NewPromShopInfoResult result = new NewPromShopInfoResult();
		result.status = apiResult.status;
		result.msg = apiResult.msg;
		if (apiResult.status == 0
				&& apiResult.jsonObject != null) {
			try {
				String str = apiResult.jsonObject.toString();
				NewPromShopInfoResult parsed = JSON.parseObject(str, NewPromShopInfoResult.class);
				if (page == 1) {
					PreferenceUtil.putString(userScopedKey(newShopPrefsName), newShopKey, str);
				}
				parsed.status = 0;
				return parsed;
			} catch (Exception e) {
				result.status = -1;
			}
			return result;
		} else {
			if (apiResult.status == -94 
					|| apiResult.status == 0) {
			} else {
				if (page == 1) {
					String cachedJson = PreferenceUtil.getString2(userScopedKey(newShopPrefsName), newShopKey);
					NewPromShopInfoResult cached = JSON.parseObject(cachedJson, NewPromShopInfoResult.class);
					if (cached != null) {
						cached.status = apiResult.status;
						return cached;
					}
				}
			}
		}
		return result;

	}

	/**
	 * The URL is whatever AitaoApi.urlEncode builds from id. The reply must contain a feedDetail
	 * object, and if it is absent the lookup throws into the -96 path.
	 */
	public FeedInfo fetchFeedDetail(String id) {
		FeedInfo feedInfo = null;
		String url = AitaoApi.urlEncode(id);
		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(
				url);
		if (apiResult.status == 0) {
			try {
				String feedStr = apiResult.jsonObject.getJSONObject("feedDetail").toString();
				feedInfo = JSON.parseObject(feedStr, FeedInfo.class);
				
				// Only the content is converted here; unlike fillHtmlContent, newlines are not
				// turned into <br> first and the publisher name is left unchanged.
				if (!StringUtil.isEmpty(feedInfo.getContent())) {
					Spanned sp = Html.fromHtml(feedInfo.getContent());
					if (sp != null) {
						feedInfo.setContent(sp.toString());
					}
				}
				
				feedInfo.status = 0;
			} catch (Exception e) {
				// A fresh FeedInfo replaces any partly parsed one, so the caller gets an empty
				// object marked -96.
				feedInfo = new FeedInfo();
				feedInfo.status = -96;
				Logger.d(TAG, "failed in json to object str is" + apiResult.jsonObject);
			}
		} else {
			feedInfo = new FeedInfo();
			feedInfo.status = apiResult.status;
			feedInfo.msg = apiResult.msg;
		}
		return feedInfo;
	}

}
