/*
 * Supplies the per-request values SsoLoginClient adds to its login request.
 */
package com.taobao.android.sso;

public interface SsoParams {

	public String getTimestamp();

	public String getDeviceId();

	public String getTopToken(String nick, String key);

}
