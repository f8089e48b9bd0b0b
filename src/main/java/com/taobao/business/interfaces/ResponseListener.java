/*
 * Callbacks for a request that ends in an error or an arrived response.
 */
package com.taobao.business.interfaces;

public interface ResponseListener
{
	
	public void onError(String code, String errorMessage);
	
	public void onResponseArrived();
	
}
