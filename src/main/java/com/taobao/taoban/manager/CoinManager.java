/*
 * Fetches coin data as JSON and maps it into DailyCoin objects through one lazily created shared
 * instance. Both methods build a URL with UrlBuilder, call HttpDownloader.requestJson and read
 * fields only when the status is 0. Any other status, or any exception, yields null, so callers
 * must check for null. They fill different parts of DailyCoin: one reads friend count and grant
 * status, the other reads two boolean grant flags.
 */
package com.taobao.taoban.manager;

import android.util.Log;

import com.taobao.taoban.model.DailyCoin;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;

import org.json.JSONObject;

/**
 * 金币管理类
 *
 */
public class CoinManager {
	static CoinManager instance;

	/**
	 * 构造函数，单例模式
	 */
	private CoinManager() {
	}

	/**
	 * 获取实例，单例模式
	 */
	public static CoinManager getInstance() {
		if (instance == null) {
			instance = new CoinManager();
		}
		return instance;
	}

	/**
	 * 获取日金币
	 * 
	 * @param authcode
	 *            用户的身份ID
	 * @return 日金币信息
	 */
	public DailyCoin getDailyCoin(String authcode) {
		try {
			ApiResult2 apiResult = HttpDownloader
					.requestJson(UrlBuilder.getDailyCoinUrl(authcode));
			// JSONObject.getInt throws when a key is missing or not numeric, and the catch below
			// turns that into a null return.
			if (apiResult.status == 0) {
				JSONObject dailyCoinJsonObject = apiResult.jsonObject;
				DailyCoin dailyCoin = new DailyCoin();
				dailyCoin
						.setCoinSum(dailyCoinJsonObject.getInt("coinSum"));
				dailyCoin.setCoinToday(dailyCoinJsonObject
						.getInt("coinToday"));
				dailyCoin.setCoinTomorrow(dailyCoinJsonObject
						.getInt("coinTomorrow"));
				dailyCoin.setFriendNum(dailyCoinJsonObject
						.getInt("friendNum"));
				dailyCoin.setGrantStatus(dailyCoinJsonObject
						.getInt("grantStatus"));
				return dailyCoin;
			}

		} catch (Exception e) {
			// e.getMessage() may be null, so it is passed through String.valueOf.
			Log.e("gold manager receive", String.valueOf(e.getMessage()));
		}
		return null;
	}

	/**
	 * 获取金币的信息
	 * 
	 * @return	日金币信息
	 */
	public DailyCoin getGoldInfo() {
		try {
			ApiResult2 apiResult = HttpDownloader
					.requestJson(UrlBuilder.getCoinInfoUrl());
			if (apiResult.status == 0) {
				JSONObject dailyCoinJsonObject = apiResult.jsonObject;
				DailyCoin dailyCoin = new DailyCoin();
				dailyCoin
						.setCoinSum(dailyCoinJsonObject.getInt("coinSum"));
				dailyCoin.setCoinToday(dailyCoinJsonObject
						.getInt("coinToday"));
				dailyCoin.setCoinTomorrow(dailyCoinJsonObject
						.getInt("coinTomorrow"));
				// getBoolean also accepts the strings "true" and "false" and throws for anything
				// else, which again ends in null.
				dailyCoin.setDailyCoinGranted(dailyCoinJsonObject
						.getBoolean("dailyCoinGranted"));
				dailyCoin.setRandomCoinGranted(dailyCoinJsonObject
						.getBoolean("randomCoinGranted"));
				return dailyCoin;
			}

		} catch (Exception e) {
			Log.e("gold manager goldInfo",
					String.valueOf(e.getMessage()));
		}
		return null;
	}

}
