/*
 * Sends API requests through ApiProxy and keeps, for each returned ApiID, its proxy and its
 * REQUESTING status in two maps. Results come back through onDataArrive, which packs the caller's
 * requestDo, context, requestType and apiId into a MessageWrapper. It then either posts that
 * wrapper to the main-thread handler or processes it at once, depending on mSynchronization.
 * processMessageWrapper sends each result to onSuccess or onError, which clear the status and
 * notify the listener. destroy must be the last call, since it nulls both maps that the other
 * methods read.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import java.util.HashMap;

/** 
 * REMOTE BUSINESS with netowrk (different with local)
 * 
 */
public class RemoteBusinessExt extends BaseRemoteBusiness implements MultiTaskAsyncDataListener {

	/**
	 * Holds a key only while a request is in flight, so a missing key reads as FINISHED through
	 * getRequestStatus.
	 */
	protected HashMap<ApiID, RequestStatus> mRequestStatusMap = new HashMap<ApiID, RequestStatus>();
	
	/**
	 * Entries are removed only by cancelRequest and destroy, so retryRequest still finds the proxy
	 * after a request has finished.
	 */
	protected HashMap<ApiID, ApiProxy> mApiProxyMap = new HashMap<ApiID, ApiProxy>();
	   
	/**
	 * whether results are delivered through the main-thread handler or not.
	 */
	private boolean mSynchronization = true;
	
	public RemoteBusinessExt(Application application) {
		super(application);
	}
	
	@Override
	public void destroy() {
		// The null checks make a second destroy call skip the maps.
		if(null != mRequestStatusMap) {
			mRequestStatusMap.clear();
			mRequestStatusMap = null;
		}
		
		if(null != mApiProxyMap) {
			mApiProxyMap.clear();
			mApiProxyMap = null;
		}		
		// Runs last and nulls the handler, after which onDataArrive drops any late result.
		super.destroy();
	}
	
	@Override
	public void cancelRequest(ApiID apiId) {
		// The status is cleared even when no proxy is known for this id.
		setRequestStatus(apiId, RequestStatus.FINISHED);
		
		ApiProxy apiProxy = mApiProxyMap.get(apiId);
		if (apiProxy != null) {
			// Both map entries go before the proxy is told to cancel, so the id is no longer
			// tracked from then on.
			mApiProxyMap.remove(apiId);
			mRequestStatusMap.remove(apiId);
			apiProxy.cancelApiCall(apiId);
		}
	}

	@Override
	public void retryRequest(ApiID apiId) {
		ApiProxy apiProxy = mApiProxyMap.get(apiId);
		if (apiProxy != null) {
			// The status goes back to REQUESTING before the retry is issued; an id with no proxy
			// is ignored.
			setRequestStatus(apiId, RequestStatus.REQUESTING);
			apiProxy.asyncRetryApiCall(apiId);
		}
	}
	
	public RequestStatus getRequestStatus(ApiID apiId){
		// Any id never started, already cancelled or already answered has no key and falls through
		// to FINISHED.
		if (mRequestStatusMap.containsKey(apiId)) {
			return mRequestStatusMap.get(apiId);
		}
		return RequestStatus.FINISHED;
	}

	protected void setRequestStatus(ApiID apiId, RequestStatus requestStatus) {
		// Only REQUESTING is written; FINISHED removes any existing entry.
		if (requestStatus == RequestStatus.REQUESTING) {
			mRequestStatusMap.put(apiId, requestStatus);
		} else if (requestStatus == RequestStatus.FINISHED) {
			mRequestStatusMap.remove(apiId);
		}
	}
	
	/**
	 * start request with parallel mode.
	 * @param apiName 
	 * @param context
	 * @param requestType
	 * @param requestDo
	 * @param clz response class
	 * @return
	 */
	protected ApiID startRequest(String apiName,Object context, int requestType, Object requestDo,Class<?> clz) {
		// Delegates to the six-argument overload with PARALLEL as the mode.
		return startRequest(apiName, context, requestType, requestDo, clz,RequestMode.PARALLEL);
	}
	
	/**
	 * start request with parallel mode.
	 * @param context
	 * @param requestType
	 * @param requestDo
	 * @param clz response class
	 * @return
	 */
	protected ApiID startRequest(Object context, int requestType, Object requestDo,Class<?> clz) {
		return startRequest(null, context, requestType, requestDo, clz,RequestMode.PARALLEL);
	}
	
	/**
	 * start request with parallel mode.
	 * @param requestType
	 * @param requestDo
	 * @param clz response class
	 * @return
	 */
	protected ApiID startRequest(int requestType, Object requestDo,Class<?> clz) {
		return startRequest(null, null, requestType, requestDo, clz,RequestMode.PARALLEL);
	}
	
	/**
	 * start remote business request with special mode.
	 * @param apiName
	 * @param context
	 * @param requestType
	 * @param requestDo
	 * @param clz
	 * @param requestMode
	 * @return
	 */
	protected ApiID startRequest(String apiName,Object context, int requestType, Object requestDo,Class<?> clz,RequestMode requestMode) {
		// onDataArrive casts its contextWrapper argument to ApiContextWrapper, so this wrapper
		// carries requestDo, context, requestType and apiId into the result.
		ApiProxy apiProxy;
		ApiContextWrapper wrapper=new ApiContextWrapper();
		apiProxy=new ApiProxy(wrapper);
		
		wrapper.requestDo = requestDo;
		wrapper.context = context;
		wrapper.requestType = requestType;
    	ApiID apiId=null;
    	// Both branches make the same call, so SERIAL and PARALLEL behave the same here.
    	if(requestMode==RequestMode.SERIAL){
    		apiId=apiProxy.asyncApiCall(apiName,requestDo, clz, this);
    	}else{
    		apiId=apiProxy.asyncApiCall(apiName,requestDo, clz, this);
    	}
    	// The id exists only once asyncApiCall returns, so it is stored in the wrapper afterwards.
    	wrapper.apiId=apiId;
    	
    	// Registering the proxy and the REQUESTING status lets cancelRequest, retryRequest and
    	// getRequestStatus find this request by its id.
    	mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
    	
    	return apiId;
	}
	
	/**
	 * Same steps as the previous overload, but reuses the caller's ApiProxy and replaces its
	 * context with a fresh wrapper; apiProxy must not be null.
	 */
	protected ApiID startRequest(String apiName,ApiProxy apiProxy,Object context, int requestType, Object requestDo,Class<?> clz,RequestMode requestMode) {
		ApiContextWrapper wrapper=new ApiContextWrapper();
		apiProxy.setApicontext(wrapper);
		
		wrapper.requestDo = requestDo;
		wrapper.context = context;
		wrapper.requestType = requestType;
    	ApiID apiId=null;
    	if(requestMode==RequestMode.SERIAL){
    		apiId=apiProxy.asyncApiCall(apiName,requestDo, clz, this);
    	}else{
    		apiId=apiProxy.asyncApiCall(apiName,requestDo, clz, this);
    	}
    	wrapper.apiId=apiId;
    	
    	mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
    	
    	return apiId;
	}
	
	/**
	 * Same steps with a new proxy, passing an ApiProperty to asyncApiCall instead of an apiName.
	 */
	protected ApiID startRequest(String apiName,ApiProperty property,Object context, int requestType, Object requestDo,Class<?> clz,RequestMode requestMode) {
		ApiProxy apiProxy;
		ApiContextWrapper wrapper=new ApiContextWrapper();
		apiProxy=new ApiProxy(wrapper);
		
		wrapper.requestDo = requestDo;
		wrapper.context = context;
		wrapper.requestType = requestType;
    	ApiID apiId=null;
    	if(requestMode==RequestMode.SERIAL){
    		apiId=apiProxy.asyncApiCall(requestDo, clz, this,property);
    	}else{
    		apiId=apiProxy.asyncApiCall(requestDo, clz, this,property);
    	}
    	wrapper.apiId=apiId;
    	
    	mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
    	
    	return apiId;
	}
	

	
	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onProgress(Object contextWrapper, String url, int totalSize,
			int currentSize) {
	}
	
	/**
	 * set how results are delivered.
	 * @param isSync true posts results to the main-thread handler, false handles them on the calling thread
	 */
	public void setSynchronization(boolean isSync) {
		// With false, onDataArrive calls onSuccess or onError, and so the listener, on whatever
		// thread delivers the result.
		mSynchronization = isSync;
	}
	
	@Override
	public void onDataArrive(Object contextWrapper, ApiResult result) {
		// A null handler means destroy has run, so the result is dropped without touching the
		// listener or the maps.
		if (mHandler != null) {
			ApiContextWrapper wrapper = (ApiContextWrapper)contextWrapper;
			ApiID apiId = null;
			Object requestDo = null;
			Object context = null;
			// With no wrapper, the message carries a null apiId and REQ_TYPE_INVALID (-1) as its
			// request type.
			int requestType = REQ_TYPE_INVALID;
			if (wrapper != null) {
				requestDo = wrapper.requestDo;
				apiId = wrapper.apiId;
				requestType = wrapper.requestType;
				context = wrapper.context;
			}
			
			// A null result is only logged, so the request keeps its REQUESTING status.
			if (result == null) {
        		TaoLog.Loge(getClass().getName(), "onDataArrive apiResult == null.");
				return;
			}
			MessageWrapper messageWrapper = new MessageWrapper(requestDo, apiId, requestType, context, result);
			// The wrapper is posted as MSG_RQS_ARRIVED so that handleMessage processes it on the
			// main looper.
			if (mSynchronization) {
				Message msg = Message.obtain();
				msg.what = MSG_RQS_ARRIVED;
				msg.obj = messageWrapper;
				mHandler.sendMessage(msg);
			} else {
				processMessageWrapper(messageWrapper);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages without a MessageWrapper are skipped.
		if (mHandler != null && msg.obj != null && msg.obj instanceof MessageWrapper) {
			MessageWrapper messageWrapper = (MessageWrapper)msg.obj;
			// With no listener, the only effect is the status update, which removes the
			// REQUESTING entry.
			if(mRequestListener == null){
				setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
			}else if (msg.what == MSG_RQS_ARRIVED) {
				processMessageWrapper(messageWrapper);
			}
		}
		// Every message is reported as handled, including skipped ones.
		return true;
	}

	
	private void processMessageWrapper(MessageWrapper messageWrapper) {
		// onSuccess runs only when isSuccess and isApiSuccess are both true; for example,
		// isSuccess true with isApiSuccess false still goes to onError.
		if (true == messageWrapper.apiResult.isSuccess()) {
			if (messageWrapper.apiResult.isApiSuccess()) {
				onSuccess(messageWrapper);
			} else {
				onError(messageWrapper);
			}
		} else {
			onError(messageWrapper);
		}
	}
	
	/**
	 * Remote request error.
	 * 
	 */
	protected void onError(MessageWrapper messageWrapper) {
		// The status is cleared before the listener runs, so getRequestStatus already reports
		// FINISHED inside the callback.
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
		if(null != mRequestListener) {
			//error log
			TaoLog.Logi(getClass().getName(), "onError errorCode = " + messageWrapper.apiResult.errCode 
					+ " errorDesc = " + messageWrapper.apiResult.errDescription 
					+ " httpResultCode = " + messageWrapper.apiResult.resultCode);									
			// The listener gets the apiId and the whole ApiResult, so it can read the error fields
			// logged above.
			mRequestListener.onError(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiId, messageWrapper.apiResult);
		}
	}
	
	/**
	 * Remote request succeed.
	 * 
	 */ 
	protected void onSuccess(MessageWrapper messageWrapper) {
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
		if (null != mRequestListener) {
			//success log
			TaoLog.Logi(getClass().getName(), "onSuccess requestType = " + messageWrapper.requestType);
			// Only apiResult.data reaches the listener; the ApiID is not passed.
			mRequestListener.onSuccess(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiResult.data);
		}
	}
}
