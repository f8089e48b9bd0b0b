/*
 * Builds the request URL for an Alipay single sign-on login through the
 * com.taobao.mtop.login.alipaySsoLogin API, sending the app id and authorization code. The
 * response body is not parsed here.
 */
package com.taobao.business.login.protocol;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.TaoLog;

import java.util.Date;

/**
 * 支付宝登录
 */
public class AlipaySsoLoginConnectorHelper implements ConnectorHelper{
	private String appId;
	private String authCode;
	private String baseUrl;

	public AlipaySsoLoginConnectorHelper(String appId,String authCode,String baseUrl){
		this.appId = appId;
		this.authCode = authCode;
		this.baseUrl = baseUrl;
	}

	public String getApiUrl() {
		// The request timestamp is whole seconds since the epoch, because integer division drops
		// the milliseconds; for example 1700000000123 ms becomes "1700000000".
		String t = String.valueOf(new Date().getTime()/1000);
		TaoApiRequest apiRequest = new TaoApiRequest();
		apiRequest.addParams("v", "1.0");
		apiRequest.addParams("t", t);
		apiRequest.addParams("api", "com.taobao.mtop.login.alipaySsoLogin");
		apiRequest.addDataParam("appId", appId);
		apiRequest.addDataParam("authorizationCode", authCode);

		String url = apiRequest.generalRequestUrl(baseUrl);

		// the full url carries the authorization code, so only the base url is logged
		TaoLog.Logv("login_str", "alipay_sso_login:" + baseUrl);
		return url;
	}

	/**
	 * Always returns null, so callers get nothing from the response through this helper.
	 */
	public Object syncPaser(byte[] data) {
		return null;
	}


}
