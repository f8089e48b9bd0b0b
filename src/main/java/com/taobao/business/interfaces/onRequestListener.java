/*
 * Request callbacks that report errors as integer codes, with two predefined negative codes.
 */
package com.taobao.business.interfaces;

public interface onRequestListener
{
	public static final int ERR_TIMEOUT = -101;
	public static final int ERR_EMPTY = -102;
	
	public void onError(int ErrorCode,String ErrorMessage);

	public void onResponseArrived();
}
