/*
 * Callback contract for bonus requests that adds data-arrival, success and error notifications to
 * the base ResponseListener callbacks.
 */
package com.taobao.business.interfaces;

public interface BonusListener extends ResponseListener
{
	public void onDataArrived(Object data, Object bonus);
	public void onDataArrived(String taokeURL, String tm, Object data, Object bonus);

	/**
	 * BonusBusiness的结果: tag为doRequest时传入的对象
	 */
	public void onSuccess(Object tag, Object data);

	public void onError(String errCode, String errInfo, Object tag, Object data);
	
}
