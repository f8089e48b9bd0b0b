package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/** 
 *Remote  from the remote server error or success callbacks
 *类要对从远程server请求得到的错误或成功信息进行回调	
 */
public interface RemoteBusinessRequestListener {

	/*Error callbacks*/
	public void onError(BaseRemoteBusiness remoteBusiness, Object context,
			int requestType, ApiID apiID, ApiResult apiResult);

	/* Success callbacks*/
	public void onSuccess(BaseRemoteBusiness remoteBusiness, Object context,
			int requestType, Object responseData);
}
