/*
 * Only sid varies per request; version, API_NAME and NEED_ECODE are static and identical for every
 * instance.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 用户信息(我的淘宝)请求参数类, 返回 GetUserInfoResponse
 * 
 */
public class GetUserInfoRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	public final static String version = "*";
	public final static String API_NAME = "com.taobao.client.user.getUserInfo";

	/**
	 * String参数：Session ID.
	 */
	private String sid;

	public void setSid(String sid) {
		this.sid = sid;
	}
}
