package com.taobao.business;

import android.app.Application;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.SDKConfig;

import java.util.List;

/** 
 * Base remote business,all you remote business should extend this class.
 * 
 */
public class BaseRemoteBusiness extends BaseBusiness {
	
	/** 
	 * value of request type is invalid.
	 */
	public final static int REQ_TYPE_INVALID = -1;
	/**
	 * message from server has arrivaed.
	 */
	public final static int MSG_RQS_ARRIVED = 0;
	
	/** 
	 * state of a request.
	 *
	 */
	public enum RequestStatus {
		/**
		 * A request is REQUESTING only while its id is in the status map; an id not in the map
		 * counts as FINISHED.
		 */
		REQUESTING,
		/**
		 * 一个或者多个请求结束. 找不到请求状态或者请求状态是FINISHED, 即认为请求完成
		 */
		FINISHED
	}
	
	/**
	 * remote business request mode used for diffirent ways to start request.
	 */
	public enum RequestMode{
		/**
		 * Both modes issue the same asyncApiCall; the mode does not change behavior yet.
		 */
		SERIAL,
		PARALLEL
	}
	
	/** 
	 * a wrapper for ApiID and ApiResult
	 * 
	 */
	public class MessageWrapper {
		public Object requestDo;
		public ApiID apiId;
		public int requestType;
		public Object context;
		public ApiResult apiResult;
		
		public MessageWrapper(Object requestDo,ApiID apiId,int requestType,Object context,ApiResult apiResult){
			this.requestDo=requestDo;
			this.apiId=apiId;
			this.requestType=requestType;
			this.context=context;
			this.apiResult=apiResult;
		}
	}
	
	/**
	 * Passed to ApiProxy as the call context; apiId is filled in only after asyncApiCall returns.
	 */
	public class ApiContextWrapper {
		public Object requestDo;
		public ApiID apiId;
		public int requestType;	
		public Object context;
	}
	
	protected class ApiContextBatchWrapper {
		public ApiID apiId;
		public int requestType;
		public Object context;
		public List<MultiTaskAsyncDataListener> listenerList;

		public ApiContextBatchWrapper() {}
	}
	
	/**
	 * listener given by bussiness user to listen message of success or error from server.
	 */
	protected RemoteBusinessRequestListener mRequestListener; 
	// api调用地址
    protected String BASE_URL = SDKConfig.getInstance().getGlobalBaseUrl();
	
	/**
	 * Inherits a main-looper handler from BaseBusiness; mRequestListener stays null until set.
	 */
	public BaseRemoteBusiness(Application application) {
		super(application);
	}

	
	/**
	 * if request failed with some reasons,you can retry it again.
	 * 
	 */
	public void retryRequest(ApiID api) {
		//do nothing 
	}
	
	public void cancelRequest(ApiID api) {
		//do nothing
	}
	
	/**
	 * set listener listen message response
	 * 
	 */
	public void setRemoteBusinessRequestListener(RemoteBusinessRequestListener listener) {
		mRequestListener=listener;
	}
	
	@Override
	public void destroy() {
		// The listener is cleared before the handler is destroyed, so a message already in the
		// queue reaches no listener.
		mRequestListener=null;
		super.destroy();
	}
	
}
