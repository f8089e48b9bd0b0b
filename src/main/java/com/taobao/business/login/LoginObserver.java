/*
 * Receives a login's integer result code with its LoginInfo and returns an integer.
 */
package com.taobao.business.login;

public interface LoginObserver {
	
	public static final int LOGIN_FROM_UI = 1;
	public static final int NOT_LOGIN_FROM_UI = 2;
	
	public int onLoginResult(final int retCode, final LoginInfo loginInfo);
	

}
