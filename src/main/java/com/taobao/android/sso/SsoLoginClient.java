/*
 * Logs in with an SSO token by building a request, sending it synchronously through the shared
 * request manager, and turning the reply into a session or an exception. Timestamp, device id and
 * token come from the supplied SsoParams.
 */
package com.taobao.android.sso;

import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.TaoApiRequest;

import com.taobao.android.auth.BaseResult;
import com.taobao.android.auth.LoginAuthenticator;
import com.taobao.android.auth.SessionInfo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

public class SsoLoginClient implements LoginAuthenticator {

	private String apiUrl;
	private String appKey;
	private SsoParams params;

	public SsoLoginClient(String appKey, String apiUrl, SsoParams params) {
		this.appKey = appKey;
		this.apiUrl = apiUrl;
		this.params = params;
	}

	@Override
	public BaseResult authenticate(String ssoToken, String loginId)
			throws IOException, CertificateException {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", "com.taobao.wireless.sys.ssoLogin");
		request.addParams("t", params.getTimestamp());
		request.addParams("v", "3.0");
		// A null device id leaves that parameter off the request.
		String deviceId = params.getDeviceId();
		if (deviceId != null) {
			request.addParams("deviceId", deviceId);
		}
		request.addDataParam("ssoToken", ssoToken);
		request.addDataParam("needCookie", "true");
		request.addDataParam("appkey", appKey);
		// The token is derived from the login id and the same app key sent above.
		request.addDataParam("topToken", params.getTopToken(loginId, appKey));

		ApiResult result = ApiRequestMgr.getInstance().syncConnect(
				request.generalRequestUrl(apiUrl));

		// Failures map by code: -2006 or -2007 give a certificate error, any other code but -4 an
		// IOException, and -4 a timeout only when timeoutTime is positive, else
		// ApiRuntimeException.
		if (result.isSuccess()) {
			return SessionInfo.parse(result.bytedata);
		} else if (result.resultCode == -2006
				|| result.resultCode == -2007) {
			throw new CertificateException(
					result.description + result.resultCode);
		} else if (result.resultCode != -4) {
			throw new IOException(result.description);
		} else if (result.timeoutTime > 0) {
			throw new SocketTimeoutException(
					result.description + result.timeoutTime);
		} else {
			throw new ApiRuntimeException(
					result.description);
		}
	}

}
