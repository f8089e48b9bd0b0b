/*
 * Routes HTTP API requests either directly on the calling thread or through one of two
 * ApiRequestQueue instances, chosen by the request's priority. The general queue's concurrent mode
 * follows the device's network type, which a connectivity broadcast receiver re-reads after init
 * registers it. The sync and async ConnectorHelper variants parse the raw bytes through the helper
 * and, where a cache key is set and the API call succeeded, store the result in ApiCache. The
 * cache expiry is the smaller of the server's and the property's expire time. A process-wide
 * instance also tracks a growing connect timeout and sets up resumable file downloads that append
 * to an existing file.
 */
package android.taobao.apirequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.datalogic.PageDataObject;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/*
 * 请求管理接口类
 */
public class ApiRequestMgr implements Handler.Callback  {
	public static final int PRIORITY_IMM	= 1;	//立刻请求
	public static final int PRIORITY_NOR	= 2;	//正常请求
	public static final int PRIORITY_BG		= 3;	//后台请求

	private static ApiRequestMgr m_instance = null;
	/**
	 * Start and cap, in milliseconds, of the adaptive timeout part that m_curTimeout walks
	 * between.
	 */
	static int MOBILE_DEFAULT_START_TIMEOUT = 5*1000;
	static int MOBILE_DEFAULT_MAX_TIMEOUT = 11*1000;
	Context m_Context;
	private boolean mIsRegister = false;
	/**
	 * Bound to the main looper, so handleMessage, and with it each listener reached through
	 * CallbackObject, runs on the UI thread.
	 */
	SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr onReceive");
			// Each connectivity change re-reads the active network and switches mRequestQueue's
			// concurrent mode to match.
			UpdateNetworkStatus();
			
		}
	};

	
	
	private ApiRequestMgr()
	{
		// The background queue runs one connection at a time, so PRIORITY_BG requests and file
		// downloads are handled in order, one after another.
		mSingleRequestQueue.setConcurrentConnLimit(1);
	}

	public static ApiRequestMgr getInstance()
	{
		// Created lazily on first call, with no locking around the check and the assignment.
		if(m_instance == null){
			m_instance = new ApiRequestMgr();
		}

		return m_instance;
	}

	//获取网络连接状态
	boolean isNetworkAvailable(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();

	    if (info != null) {
	        return info.isAvailable();
	    } else{
	        return false;
	    }
	}
	
	public void UpdateNetworkStatus(){
		// Needs init to have stored a Context first; before that the queue modes are left
		// unchanged.
		if(m_Context == null){
			TaoLog.Loge("TaoSdk.ApiRequest","ApiRequestMgr isn't init!");
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null) {
			//type=0是移动，1是WIFI
			
			if(info.getType() == 0){
				// On mobile networks the CDMA, EDGE and GPRS subtypes count as 2G and turn
				// concurrency off; every other mobile subtype counts as 3G and turns it on.
				if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA 
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE 
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS){
					//2G网络
					TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr 2G connector");
					mRequestQueue.setConcurrentMode(false);				
				}else{
					TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr 3G connector");
					mRequestQueue.setConcurrentMode(true);
				}
				
			}
			else if(info.getType() == 1)
			{
				TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr WIFI connector");
				// Wi-Fi gets concurrent mode; any other network type, or no active network, falls
				// back to non-concurrent.
				mRequestQueue.setConcurrentMode(true);
			}
			else
			{
				TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr no network");
				mRequestQueue.setConcurrentMode(false);
			}
		}else{
			TaoLog.Logd("TaoSdk.ApiRequest","ApiRequestMgr no network");
			mRequestQueue.setConcurrentMode(false);
		}
	}

	/*
		 超时时间计算：
		 1.	m_curTimeout：初始设成最小超时值，当连接超时时，增加超时值，最大不能超过最大超时值
		 2.	 每次成功连接后，重新设成默认起始超时值
		 3.	当前实际超时值 = m_curTimeout + m_baseTime
	 */
	int m_minTimeout = MOBILE_DEFAULT_START_TIMEOUT;
	int m_curTimeout = MOBILE_DEFAULT_START_TIMEOUT;
	/**
	 * With the defaults, getTimeout gives 35000 ms, then 38000 and 41000 after successive
	 * onTimeout calls, and stays at 41000 from then on.
	 */
	int m_stepTimeout = 3000;
	int m_maxTimeout = MOBILE_DEFAULT_MAX_TIMEOUT;
	int m_baseTime = 30*1000;

	//设置超时时间
	public void setTimeout( int min, int step, int max)
	{
		m_minTimeout = min;
		// The current value restarts at the new minimum. A later onConnectSucc resets it to
		// MOBILE_DEFAULT_START_TIMEOUT, not to this minimum.
		m_curTimeout = min;
		m_stepTimeout = step;
		m_maxTimeout = max;
	}

	int getTimeout()
	{
		// The adjustable part is added to a fixed 30-second base; for example, 5000 + 30000 gives
		// 35000 ms.
		return m_curTimeout+m_baseTime;
	}

	void onConnectSucc( long connectTime )
	{
		m_curTimeout = MOBILE_DEFAULT_START_TIMEOUT;

		TaoLog.Logi( "TaoSdk.ApiRequest", "!!!connect time:"+connectTime);
	}

	void onTimeout()
	{
		// The step is added only while the value is below the maximum, so it can overshoot by part
		// of a step before the next call pulls it back. For example, with min 5000, step 4000 and
		// max 11000 the values run 9000, 13000, then 11000.
		if ( m_curTimeout < m_maxTimeout )
			m_curTimeout += m_stepTimeout;
		else
			m_curTimeout = m_maxTimeout;
	}

	/*
	初始化
	*/
	public void init(Context context)
	{
		TaoLog.Logv("TaoSdk.ApiRequest", "ApiRequestMgr init");
		m_Context = context;
 		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is registered against the given context. destroy unregisters it only
			// when mIsRegister shows this registration succeeded.
			context.registerReceiver(networkStateReceiver, filter);
			mIsRegister = true;
			// Sets the queue mode once right away, since the receiver only reacts to later
			// changes.
			UpdateNetworkStatus();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
			
	}
	
	public void destroy()
	{
		TaoLog.Logv("TaoSdk.ApiRequest", "ApiRequestMgr destroy");
		try{
		// With no prior init, or after a failed registration, this does nothing, so calling
		// destroy twice is harmless.
		if(m_Context != null && mIsRegister)
		{
			m_Context.unregisterReceiver(networkStateReceiver);
			mIsRegister = false;
		}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
		
	}

	ApiRequestQueue mRequestQueue = new ApiRequestQueue();
	ApiRequestQueue mSingleRequestQueue = new ApiRequestQueue();

  
  //同步连接
	public ApiResult syncConnect( String urlstr, ApiProperty prop )
	{
		TaoLog.Logv("TaoSdk.ApiRequest", "syncConnect url:"+urlstr);
		ApiResult result = null;

		ApiConnector conn = new ApiConnector( urlstr, prop );
		ApiProperty connProp = conn.getApiProperty();

		// PRIORITY_IMM connects on the calling thread; the NOR and BG priorities go through a
		// queue, and the caller blocks on the Future until the queued request finishes.
		switch( connProp.getPriority() )
		{
			case PRIORITY_IMM:
			{
				result = conn.syncConnect();
			}
			break;

			case PRIORITY_NOR:
			{
				Future<ApiResult> future = mRequestQueue.addRequest( conn, prop );

				try {
					result = future.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Interruption or an exception inside the queued task is turned into an
					// ApiResult with code -1000 carrying the exception message, so callers always
					// receive a result object.
					result = new ApiResult(-1000, e.getMessage(), null);
				} catch (ExecutionException e) {
					e.printStackTrace();
					result = new ApiResult(-1000, e.getMessage(), null);
				}
			}
			break;

			case PRIORITY_BG:
			{
				Future<ApiResult> future = mSingleRequestQueue.addRequest( conn, prop );
				if(future == null){
					// A null Future from the single queue is reported as code -2000 instead of
					// being waited on.
					result = new ApiResult(-2000, "mSingleRequestQueue return null", null);
				}else{
					try {
						result = future.get();
					} catch (InterruptedException e) {
						e.printStackTrace();
						result = new ApiResult(-1000, e.getMessage(), null);
					} catch (ExecutionException e) {
						e.printStackTrace();
						result = new ApiResult(-1000, e.getMessage(), null);
					}
				}
			}
			break;

			default:
			{
				// Reached for any priority value other than 1, 2 or 3, which goes through the
				// general queue like PRIORITY_NOR.
				if ( connProp.getPriority() == PRIORITY_IMM )
				{
					result = conn.syncConnect();
				}
				else
				{
					Future<ApiResult> future = mRequestQueue.addRequest( conn, prop );

					try {
						result = future.get();
					} catch (InterruptedException e) {
						e.printStackTrace();
						result = new ApiResult(-1000, e.getMessage(), null);
					} catch (ExecutionException e) {
						e.printStackTrace();
						result = new ApiResult(-1000, e.getMessage(), null);
					}
				}
			}
		}

		return result;
	}

	public ApiResult syncConnect( String urlstr )
	{
		return syncConnect( urlstr, null );
	}

	/*
	同步网络请求
	参数：网络请求对象、请求属性
	*/
	public Object syncConnect( ConnectorHelper ch, ApiProperty prop_)
	{
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(ConnectorHelper ch");

		// A null property is replaced with a default one before use; the other helper-based and
		// async overloads do the same.
		ApiProperty prop = prop_;
		if ( prop == null )
		{
			prop = new ApiProperty();
		}
		String url = ch.getApiUrl();
		
		ApiResult result;
		Object obj;
		
		result = syncConnect( url, prop );
		if (result.isSuccess()) {
			obj = ch.syncPaser(result.bytedata);
			// Once parsed, the raw bytes are dropped from the result to release the buffer.
			result.bytedata = null;
		}
		else
		{
			// On failure the helper still parses an empty array, so the caller gets the helper's
			// own failure object, not null or an ApiResult.
			obj = ch.syncPaser( new byte[0]);
		}
		return obj;
	}
	
	
	
	public Object syncConnect( MTOPConnectorHelper ch, ApiProperty prop_)
	{
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(MTOPConnectorHelper ch");

		ApiProperty prop = prop_;
		if ( prop == null )
		{
			prop = new ApiProperty();
		}
		String url = ch.getApiUrl();
		
		// A cache hit returns the stored parsed object at once and skips the network entirely.
		Object retObject = ApiCache.getInstance().getCacheData(prop.getCacheKey(), prop.getCachePolicy(), prop.getCacheStoragePolicy());
		if (retObject != null)
		{
			TaoLog.Logi("ApiCache", "Get ApiCache successd! cacheKey = \""+prop.getCacheKey()+"\"");
			return retObject;
		}
		else
		{
			ApiResult result = syncConnect( url, prop );
			if (!result.isSuccess()) {
				result.bytedata = null;
				// On a transport failure the ApiResult itself is returned, with its bytes cleared,
				// instead of a parsed object.
				retObject = result;
			}
			else
			{
				retObject = ch.syncPaser(result.bytedata);
				if (retObject != null && retObject instanceof ApiResult)
				{
					ApiResult obj = (ApiResult)retObject;
					boolean isSuccess = obj.isApiSuccess();
					if (prop.getCacheKey() != null && isSuccess) {
						// The cache expiry is the smaller of the two values; for example, server
						// 300 and property 60 gives 60.
						int expireTime = (result.expireTime < prop.expireTime) ? result.expireTime : prop.expireTime;
						ApiCache.getInstance().setCacheData(prop.getCacheKey(), retObject, prop.getCachePolicy(), prop.getCacheStoragePolicy(), expireTime);
					}
				}
				result.bytedata = null;
			}
			return retObject;
		}
	}
	
	
	public Object syncConnect(MTOPListConnectorHelper ch, ApiProperty prop_)
	{
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(MTOPListConnectorHelper ch");

		ApiProperty prop = prop_;
		if ( prop == null )
		{
			prop = new ApiProperty();
		}
		
		String url = ch.getApiUrl();
		Object array = ApiCache.getInstance().getCacheData(prop.getCacheKey(),prop.getCachePolicy(),prop.getCacheStoragePolicy());
		if(array != null)
		{
			//use local cache
			TaoLog.Logi("ApiCache", "Get ApiCache successd! cacheKey = \""+prop.getCacheKey()+"\"");
			// This cache holds raw response bytes, not parsed objects, so a hit is parsed again on
			// every call.
			return ch.syncPaser( (byte[])array );
		} 
		else
		{

			ApiResult result = syncConnect( url, prop );
			if (!result.isSuccess()) {
				Object failObj = ch.syncPaser( result.bytedata);
				result.bytedata = null;
				return failObj;
			}
			
			PageDataObject pdo = (PageDataObject)ch.syncPaser(result.bytedata);
			// The page is cached only when its errorCode equals "SUCCESS"; any other code, or a
			// null parse, leaves the cache unchanged.
			if (pdo != null && TextUtils.equals(pdo.errorCode, "SUCCESS")) {
				if(prop.getCacheKey() != null)
				{
					//use local cache
					pdo.result.bytedata = result.bytedata;//服务器返回的数据应该全部保存到缓存中,下次使用缓存时要用到
					int expireTime =  result.expireTime < prop.expireTime ? result.expireTime : prop.expireTime;
					ApiCache.getInstance().setCacheData(prop.getCacheKey(), pdo.result.bytedata, prop.getCachePolicy(),prop.getCacheStoragePolicy(),expireTime);
				} 
			}
			result.bytedata = null;
			return pdo;
		}
		
	}
	
	
	/**
	 * Holds success and failure counts with hooks that have empty bodies.
	 */
	class ApiStatics{
		int successNum = 0;
		int failNum = 0;
		
		void onSuccess( int tryTimes, int connectTime, int dataSize )
		{
			
		}
		
		void onFail( int tryTimes, String failUrl, int errCode )
		{
			
		}
	}


	//把回调数据投递到主线程处理
	class CacheSuccessedAsyncCallback implements Runnable{
		public CacheSuccessedAsyncCallback(CallbackObject data)
		{
			this.data = data;
		}
		
		private CallbackObject data;
		
		public void run(){  
			// Wraps the CallbackObject in a Message so handleMessage delivers it on the main
			// thread.
			Message msg = Message.obtain();
			msg.obj = this.data;
			handler.sendMessage(msg);
		}
	}
	
	/*
	异步网络请求 
	参数:请求的地址、回调接口、请求属性
	*/
	public ApiID asyncConnect( String urlstr, AsyncDataListener ddl, ApiProperty prop_ )
	{
		ApiProperty prop = prop_;
		if ( prop == null )
		{
			prop = new ApiProperty();
		}
		ApiConnector connector = new ApiConnector( urlstr, prop );
        connector.setDataListener( ddl);
		// The request always goes to the general queue whatever its priority, and the returned
		// ApiID lets cancelConnect stop both the connector and the Future.
		Future<ApiResult> future = mRequestQueue.addRequest( connector, prop );
		return new ApiID(future, connector);
	}
	
	public boolean handleMessage(Message msg) {
		CallbackObject data = (CallbackObject)msg.obj;
		// A message with no CallbackObject, or with no listener, is consumed without doing
		// anything.
		if (data != null && data.callback != null) {
			data.callback.onDataArrive(data.result);
		}
		return true;
	}
	
	class CallbackObject{
		public AsyncDataListener callback;
		public ApiResult result;
		
	}
  
  //异步连接
	public ApiID asyncConnect( String urlstr, AsyncDataListener ddl )
	{
		return asyncConnect( urlstr, ddl, null );
	}
	
	public ApiID asyncConnect( ConnectorHelper ch, AsyncDataListener ddl, ApiProperty prop_ )
	{
		ApiProperty prop = prop_;
		if ( prop == null )
		{
			prop = new ApiProperty();
		}

		ApiConnector connector = new ApiConnector( ch.getApiUrl(), prop );
		// Wraps the caller's listener so the response is parsed and cached before the caller sees
		// it.
		CHDataListener chddl = new CHDataListener( ddl, ch, prop );
		connector.setDataListener(chddl);
		Future<ApiResult> future = mRequestQueue.addRequest( connector, prop );
		return new ApiID(future, connector);
	}

	private class CHDataListener implements AsyncDataListener
	{
		CHDataListener( AsyncDataListener ddl, ConnectorHelper ch, ApiProperty prop )
		{
			mListener = ddl;
			mCh = ch;
			mProperty = prop;
		}
		AsyncDataListener mListener;
		ConnectorHelper mCh;
		ApiProperty mProperty;
		public void onProgress(String strUrl, int pos, int max)
		{
			if ( mListener != null )
				mListener.onProgress( strUrl, pos, max );
		}

		public void onDataArrive(ApiResult result)
		{
			if ( result.isSuccess() && mCh != null )
			{
				// The helper's parse result is cast to ApiResult, and the caller's listener then
				// receives this parsed result in place of the raw one. A failed transport result
				// is passed on unparsed.
				ApiResult ret = (ApiResult)mCh.syncPaser( result.bytedata );
				if(ret!=null && mProperty.getCacheKey() != null && ret.isApiSuccess())
				{
					int expireTime =  result.expireTime < mProperty.expireTime ? result.expireTime : mProperty.expireTime;
					ApiCache.getInstance().setCacheData(mProperty.getCacheKey(), ret, mProperty.getCachePolicy(),mProperty.getCacheStoragePolicy(),expireTime);
				}
				result.bytedata = null;
				result = ret;					
			}

			if ( mListener != null )
				mListener.onDataArrive( result );
		}
	}

	public ApiID downloadFile(String strUrl, AsyncDataListener cb, String filePath ) throws FileNotFoundException
	{
		ApiProperty prop = new ApiProperty();
		prop.setPriority(PRIORITY_BG);
		File part = new File(filePath);
		// Resumes from the current size of the file; the stream opens in append mode, so new bytes
		// land after the existing ones.
		prop.m_startPos = part.length();
		// Caps the download at 500 MB, which is 524288000 bytes.
		prop.m_downMaxSize = 1024*1024*500;
		prop.m_outStream = new FileOutputStream( part , true);
		prop.m_ProgressStep = 20;
		// The proxy closes the file stream when the response arrives, before the caller's listener
		// runs.
		return asyncConnect( strUrl, new AsyncDAsyncDataLstProxy( cb, prop.m_outStream), prop );
	}

	public ApiID downloadImage(String strUrl, AsyncDataListener cb)
	{
		ApiProperty prop = new ApiProperty();
		prop.setPriority(PRIORITY_NOR);
		// Caps image downloads at 1 MB, 1048576 bytes, and keeps them in the general queue.
		prop.m_downMaxSize = 1024*1024;
		prop.m_ProgressStep = 10;
		return asyncConnect(strUrl, cb, prop);
	}
	
	private class AsyncDAsyncDataLstProxy implements AsyncDataListener
	{
		OutputStream m_ostream;
		AsyncDataListener  m_lst;
		
		AsyncDAsyncDataLstProxy( AsyncDataListener lst, OutputStream ostream )
		{
			m_lst = lst;
			m_ostream = ostream;
		}

		public void onProgress(String strUrl, int pos, int max)
		{
			if ( m_lst != null )
				m_lst.onProgress( strUrl, pos, max );
		}

		public void onDataArrive(ApiResult result)
		{
			// HTTP 416 means the requested byte range can't be served, for example when the start
			// position is at or past the end of the resource. It is reported to the listener as a
			// 200 success.
			if ( result.resultCode == 416 )
				result = new ApiResult(200, "success", null );

			if(m_ostream!=null)
			{
				try {
					m_ostream.flush();
					m_ostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ( m_lst != null )
				m_lst.onDataArrive( result );
		}
	}

	public ApiID uploadFile(String strUrl, AsyncDataListener cb, String filePath)
	{
		return null;
	}

	public boolean cancelConnect( ApiID id )
	{
		// Both parts of the ID are cancelled. The return value is the Future's own cancel result,
		// true when the task was cancelled, and false when the ID holds no Future.
		ApiConnector conn = id.m_conn;
		if ( conn != null )
			conn.cancel();

		Future<ApiResult> fnt = id.m_future;
		if ( fnt != null )
			return fnt.cancel( true );

		return false;
	}

	public static void setStatusListener( ApiConnectorStatusListener lst)
	{
		// The status listener is set on ApiConnector statically, so it applies to every connector,
		// not only to this manager's requests.
		ApiConnector.setStatusListener(lst);
	}

	public void setConcurrentConnLimit(int num)
	{
		TaoLog.Logv("TaoSdk.ApiRequest", "setConcurrentConnLimit:"+num);
		// Applies only to the general queue; the background queue keeps its limit of one.
		mRequestQueue.setConcurrentConnLimit(num);
	}
}
