/*
 * Requests an application token and public key for a given key through the getAppToken API, then
 * reads them from the reply. getApiUrl builds the URL from the user name, the caller-supplied
 * timestamp and the base URL. syncPaser decodes the UTF-8 body and fills an AppTokenInfo.
 */
package com.taobao.business.login.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyConnectorHelperNew implements ConnectorHelper{


	String userName;
    String time;
	public String baseUrl;

	public AppKeyConnectorHelperNew(String userName,String time, String baseUrl){
		this.userName = userName;
		this.time = time;
		this.baseUrl = baseUrl;
	}

	@Override
	public String getApiUrl() {
		TaoApiRequest apiRequest = new TaoApiRequest();
		apiRequest.addParams("api", "com.taobao.client.sys.getAppToken");
		apiRequest.addParams("v","v2");
		// Unlike the other login helpers, t is taken as given from the constructor instead of from
		// the current clock.
		apiRequest.addParams("t",time);
		apiRequest.addDataParam("key", userName);
		return apiRequest.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] data){
		AppTokenInfo appTokenInfo = new AppTokenInfo();
		try {
			ApiResponse response = new ApiResponse();
			String tbResult = new String(data,"UTF-8");
			// the response carries the app token, so only its length is logged
			TaoLog.Logv("", "getAppToken response length:" + tbResult.length());
			boolean success = response.parseResult(tbResult).success;
			// The fields stay null when the reply is unsuccessful or lacks them. Any exception is
			// printed and swallowed, so the method still returns a non-null AppTokenInfo.
			if(success){
				JSONObject jsonObject = response.data;
				if (jsonObject.has("token"))
					appTokenInfo.token = StringEscapeUtil.unescapeHtml(jsonObject.getString("token"));
				if (jsonObject.has("pubKey"))
					appTokenInfo.pubKey = StringEscapeUtil.unescapeHtml(jsonObject.getString("pubKey"));
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return appTokenInfo;
	}

	/**
	 * Result holder; a null token or pubKey means the value was absent or parsing failed.
	 */
	public class AppTokenInfo{
		public String token = null;
		public String pubKey = null;
	}

}
