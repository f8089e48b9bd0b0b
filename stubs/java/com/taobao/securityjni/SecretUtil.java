/*
 * Stand-in for the native security library's request signer (SecretUtil, backed by libsecurity
 * .so; no registry serves it). The native signer keeps the app secret in its key image; here the
 * secret comes from SDKConfig (TaoSDK.init) when the app key in the DataContext is the app's key,
 * and the sign is the api3 one of android.taobao.util.TaoApiSign over the given fields
 * (API, V, IMEI, IMSI, DATA, ECODE, TIME). Without a matching key it answers null.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoApiSign;

import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;

public class SecretUtil {
	private final ContextWrapper mContext;

	public SecretUtil(ContextWrapper context) {
		mContext = context;
	}

	public String getSign(HashMap<String, String> params, DataContext context) {
		if (params == null) {
			return null;
		}
		SDKConfig config = SDKConfig.getInstance();
		String appKey = config.getGlobalAppkey();
		if (context != null && context.extData instanceof byte[]) {
			appKey = new String((byte[]) context.extData);
		}
		if (appKey == null || !appKey.equals(config.getGlobalAppkey()) || config.getGlobalAppSecret() == null) {
			return null;
		}
		HashMap<String, String> signParams = new HashMap<String, String>();
		signParams.put("appKey", appKey);
		signParams.put("appSecret", config.getGlobalAppSecret());
		put(signParams, "api", params.get("API"));
		put(signParams, "v", params.get("V"));
		put(signParams, "imei", params.get("IMEI"));
		put(signParams, "imsi", params.get("IMSI"));
		put(signParams, "data", params.get("DATA"));
		put(signParams, "ecode", params.get("ECODE"));
		put(signParams, "t", params.get("TIME"));
		return TaoApiSign.getSign(signParams);
	}

	private static void put(HashMap<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
