/*
 * Parses a UTF-8 JSON login response into session fields. ApiResponse supplies the success flag,
 * the data object, the code and the message. Each field stays null when its key is absent from the
 * data object. Any exception during parsing is caught, and errorCode is then set to "unknow_err".
 */
package com.taobao.android.auth;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionInfo extends BaseResult {
	public String sid = null;
	public String topSession = null;
	public String nick = null;
	public String ecode = null;
	public String userId = null;
	public String loginTime = null;
	public boolean success = false;
	public String[] loginCookies = null;

	public static SessionInfo parse(byte[] data) {
		SessionInfo s = new SessionInfo();
		try {
			String strRet = new String(data, "utf-8");
			ApiResponse response = new ApiResponse();
			response.parse(strRet);

			if (response.success) {
				s.success = true;
				JSONObject obj = response.data;
				if (obj.has("sid")) {
					s.sid = obj.getString("sid");
				}
				if (obj.has("loginTime")) {
					s.loginTime = obj.getString("loginTime");
				}
				if (obj.has("nick")) {
					// The nickname may contain HTML character references, so it is unescaped
					// before it is stored.
					s.nick = HtmlUnescaper.unescape(obj.getString("nick"));
				}
				if (obj.has("ecode")) {
					s.ecode = obj.getString("ecode");
				}
				if (obj.has("topSession")) {
					s.topSession = obj.getString("topSession");
				}
				if (obj.has("userId")) {
					s.userId = obj.getString("userId");
				}
				if (obj.has("loginCookie")) {
					JSONArray loginCookie = obj.getJSONArray("loginCookie");
					String[] r = new String[loginCookie.length()];
					for (int i = 0; i < loginCookie.length(); i++) {
						r[i] = new String(loginCookie.getString(i));
					}
					s.loginCookies = r;
				}
			}
			// The code and message are copied whether or not the response succeeded.
			s.errorCode = response.code;
			s.errorMessage = response.message;
		} catch (Exception e) {
			e.printStackTrace();
			// Any fields assigned before the exception keep their values.
			s.errorCode = "unknow_err";
		}
		return s;
	}

}
