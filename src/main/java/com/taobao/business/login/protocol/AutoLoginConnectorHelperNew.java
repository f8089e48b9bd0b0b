/*
 * Performs token-based automatic login. The constructor pulls token, appkey, appsec, nick and
 * isFromService from a map, getApiUrl signs them into an autoLogin request URL, and syncPaser
 * turns the UTF-8 reply into a string-keyed result map. The map carries a "ret" entry of SUCCESS
 * or FAIL unless an exception interrupts parsing before that entry is set.
 */
package com.taobao.business.login.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.login.util.TopTokenUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginConnectorHelperNew implements ConnectorHelper{

	private String token;
	private String appkey;
	private String appsec;
	private String nick;
	private String baseUrl;
	private String isFromService = "0";

	public AutoLoginConnectorHelperNew(Map<String, String> params, String baseUrl){
		this.token 	= params.get("token");
		this.appkey = params.get("appkey");
		this.appsec = params.get("appsec");
		this.nick 	= params.get("nick");
		// This overwrites the "0" default. A missing key leaves null, which the "1" check in
		// getApiUrl treats the same as "0".
		this.isFromService = params.get("isFromService");

		this.baseUrl = baseUrl;
	}

	public String getApiUrl() {
		String t = String.valueOf(new Date().getTime()/1000);

		TaoApiRequest apiRequest = new TaoApiRequest();
		apiRequest.addParams("v","v3");
		apiRequest.addParams("t",t);
		apiRequest.addParams("api","com.taobao.client.sys.autoLogin");

		apiRequest.addDataParam("token", token);
		apiRequest.addDataParam("appKey", appkey);

		// topToken is the digest of appkey, the digest of appsec, nick and the same seconds
		// timestamp t that goes into the URL parameters, concatenated in that order.
		String stgParam = appkey + TopTokenUtil.digest(appsec) + nick + t;
		apiRequest.addDataParam("topToken",TopTokenUtil.digest(stgParam));

		if ("1".equals(isFromService)) { // 自动登录来自后台服务的标识
			apiRequest.addParams("android_service", "1");
		}

		String url = apiRequest.generalRequestUrl(baseUrl);
		// the full url carries the auto-login token, so only the base url is logged
		TaoLog.Logv("login_str", "auto_login_url:" + baseUrl);
		return url;
	}

	public Object syncPaser(byte[] data) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			ApiResponse result = new ApiResponse();
			String tbResult = new String(data, "UTF-8");
			// the response carries the session id, so only its length is logged
			TaoLog.Logv("login_str", "autologin_str length:"+tbResult.length());
			if (tbResult != null && tbResult.length() != 0) {
				boolean success = result.parseResult(tbResult).success;
				if (success) {
					JSONObject jsonObject = result.data;
					map.put("ret", "SUCCESS");
					// sid is read with getString, so a success reply without it throws
					// JSONException, and the map is left holding only ret=SUCCESS.
					map.put("sid", StringEscapeUtil.unescapeHtml(jsonObject
							.getString("sid")));
					if (jsonObject.has("logintime")) {
						map.put("logintime", StringEscapeUtil
								.unescapeHtml(jsonObject
										.getString("logintime")));
					}

					if (jsonObject.has("topSession")) {
						map.put("topSession", StringEscapeUtil
								.unescapeHtml(jsonObject
										.getString("topSession")));
					}

					if (jsonObject.has("ecode")) {
						map.put("ecode", StringEscapeUtil
								.unescapeHtml(jsonObject.getString("ecode")));
					}

					if (jsonObject.has("nick")) {
						map.put("nick", StringEscapeUtil
								.unescapeHtml(jsonObject.getString("nick")));
					}

					if (jsonObject.has("userId")) {
						map.put("userId", StringEscapeUtil
								.unescapeHtml(jsonObject.getString("userId")));
					}
				} else {
					map.put("ret", "FAIL");
					map.put("errInfo", result.errInfo);
					map.put("errCode", result.errCode);
				}
			}else{
				// An empty body is reported as FAIL with errInfo TIMEOUT and no errCode.
				map.put("ret", "FAIL");
				map.put("errInfo", "TIMEOUT");
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Never null; exceptions are printed, and the map is returned as far as it was filled.
		return map;
	}

}
