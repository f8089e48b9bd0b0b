/*
 * Issues asynchronous API calls through ApiRequestMgr and turns raw responses into parsed results
 * for a caller's listener. asyncApiCall picks a TOP or MTOP connector helper from the request
 * property, sets its input and optional converter, and registers a ProxyListener holding that
 * helper and property. When data arrives, ProxyListener passes failures and cached results through
 * unchanged. Otherwise it parses the body with the helper, logs and reports API errors, and writes
 * successful results to ApiCache before notifying the listener. The returned ApiID keeps the
 * helper and property so the request can be retried or cancelled.
 */
package android.taobao.apirequest;

import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

public class ApiProxy {

	public static interface DataStrConvertor {
		public String convert(String dataStr);
	}
	
	private static final String TAG = "ApiProxy";
	/**
	 * Empty until the first call fills it from the result class's simple name; later calls keep
	 * that value, and it labels the error statistics event.
	 */
	String apiName = "";
	
	Object apicontext;

	MTOPConnectorHelper ch;
	/**
	 * Helper set by setMtopConnectHelper; when present, every MTOP call reuses it instead of
	 * building a new one.
	 */
	MTOPConnectorHelper mych;
	
	
	TopConnectorHelper topConnectorHelp;
	private MultiTaskAsyncDataListener listener;
	private Class<?> className;

	static IHandlerProvider handlerProvider;
	public ApiProxy(Object apicontext) {
		this.apicontext = apicontext;
	}
	public ApiProxy(Object apicontext,String apiName){
		this.apicontext = apicontext;
		this.apiName = apiName;
	}
	public void setApicontext(Object apicontext) {
		this.apicontext = apicontext;
	}

	public static void setHandlerProvider(IHandlerProvider handlerProvider) {
		ApiProxy.handlerProvider = handlerProvider;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// asyncApiCall
	// //////////////////////////////////////////////////////////////////////
	public ApiID asyncApiCall(String version, Object inputObj, Class<?> className,
			MultiTaskAsyncDataListener listener) {
		return asyncApiCall(version, inputObj, className, listener,
				new ApiProperty(),null);
	}

	public ApiID asyncApiCall(String version, Object inputObj, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property,DataStrConvertor convertor) {
		return asyncApiCall(version, inputObj, className, listener, property,convertor,null);
	}
	
	/**
	 * 真正发起api请求的入口函数
	 * 
	 * @param version
	 * @param inputObj
	 * @param className
	 * @param listener
	 * @param property
	 * @param convertor
	 * @param sid
	 * @return 返回ApiID，用来进行之后的取消请求
	 */
	public ApiID asyncApiCall(String version, Object inputObj, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property,DataStrConvertor convertor,String sid) {
		if (property == null) {
			property = new ApiProperty();
		}
		// className and listener are instance fields; each ProxyListener keeps the listener that
		// was current when its request was issued.
		this.className = className;

		this.listener = listener;
		if(apiName.equalsIgnoreCase("")){
			this.apiName = className.getSimpleName();
		}
		ApiID id;
		if (property.m_bTop) {
			topConnectorHelp = new TopConnectorHelper(className, version);
			topConnectorHelp.setInputObj(inputObj);
			// Priority is forced to 1 here and on the MTOP path, overriding whatever the caller
			// put in the property.
			property.m_priority = 1;
			if(convertor != null)
				topConnectorHelp.setConvertor(convertor);
			
			id = ApiRequestMgr.getInstance().asyncConnect(
					topConnectorHelp.getApiUrl(),
					new ProxyListener(topConnectorHelp, property), property);
			// Stored so asyncRetryApiCall can rebuild the same URL from this helper.
			id.m_mtopConnectorHelper = topConnectorHelp;
		} else { // mtop
			if(mych != null){
				ch = mych;
			}else{
				ch =new MTOPConnectorHelper(className, version);
			}
			ch.setInputObj(inputObj);
			if (!TextUtils.isEmpty(sid)) {
				// Only a non-empty sid replaces the helper's session id; otherwise the helper
				// keeps its current one.
				ch.updateSid(sid);
			}
			property.m_priority = 1;
			if(convertor != null)
				ch.setConvertor(convertor);
			id = ApiRequestMgr.getInstance().asyncConnect(ch.getApiUrl(),
					new ProxyListener(ch, property), property);
			// 更新ApiID中的mtopConnectHelper
			id.m_mtopConnectorHelper = ch;
		}
		id.m_apiProperty = property;
		return id;
	}

	public void setMtopConnectHelper(MTOPConnectorHelper conHelper){
		mych = conHelper;
	}
	// ////////////////////////////////////////////////////////////////////////////
	// asyncRetryApiCall
	// ////////////////////////////////////////////////////////////////////////////
	public ApiID asyncRetryApiCall(ApiID id) {
		// Retry reuses the helper and property saved in the ApiID, but the new ProxyListener takes
		// the listener the proxy holds now, which may belong to a later call.
		if (id != null)
			return ApiRequestMgr.getInstance().asyncConnect(
					id.m_mtopConnectorHelper.getApiUrl(),
					new ProxyListener(id.m_mtopConnectorHelper, id.m_apiProperty 
							), id.m_apiProperty);
		else
			return null;
	}

	public ApiID asyncApiCall(Object inputObj, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property) {

		return asyncApiCall(null, inputObj, className, listener, property,null);
	}

	public ApiID asyncApiCall(Object inputObj, Class<?> className,
			MultiTaskAsyncDataListener listener) {
		return asyncApiCall(null, inputObj, className, listener);
	}

	public boolean cancelApiCall(ApiID id) {
		return ApiRequestMgr.getInstance().cancelConnect(id);
	}

	// 错误处理：目前不处理任何错误
	private boolean doError(ApiResult response) {
		return false;
	}

	public void setExcludeDataParam(Parameter param){
		// Applies only to the helper of the latest MTOP call; before any MTOP call it does
		// nothing.
		if(ch != null){
			ch.setExcludeDataParam(param);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// handler listener
	// //////////////////////////////////////////////////////////////////////////////
	class ProxyListener implements AsyncDataListener {

		MTOPConnectorHelper m_ch;
		ApiProperty m_property;
		MultiTaskAsyncDataListener listener;

		ProxyListener(MTOPConnectorHelper ch, ApiProperty property) {
			m_ch = ch;
			m_property = property;
			listener = ApiProxy.this.listener;
		}

		@Override
		public void onProgress(String sessionID, int total, int current) {
			if (listener != null) {
				listener.onProgress(apicontext, sessionID, total, current);
			}
		}

		@Override
		public void onDataArrive(ApiResult response) {
			// A missing response becomes a failed result with code -1000, so the listener still
			// receives an object.
			if (response == null)
				response = new ApiResult(-1000);
			if (listener != null) {
				// Transport failures reach the listener unparsed, with no caching and no error
				// statistics.
				if (response == null || !(response instanceof ApiResult) || !((ApiResult)response).isSuccess()) {
					listener.onDataArrive(apicontext, response);
					TaoLog.Logd(TAG,"Response obj is null or not instance of ApiResult");
					return;
				}

				if (response.data == null) {
					// Parses the raw bytes through the same helper that built the URL, then drops
					// the reference to those bytes.
					ApiResult data = (ApiResult) m_ch
							.syncPaser(response.bytedata);
					response.bytedata = null;
					/*
					 * 得到的结果，只有为有效结果的时候，才能更新到缓存中。
					 */
					if (m_property == null || !data.isApiSuccess()) {
						// 记录error
						String errstr = "Error Code,"+data.errCode+",DESC,"+data.errDescription;
						// A failed API result is logged with its code, description and URL, and
						// sent as a statistics event. It is then delivered anyway but never
						// cached.
						if(m_ch!=null){
							errstr = errstr + ",URL,"+ m_ch.getApiUrl();
						}
						TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:"+errstr);
						TBS.Ext.commitEvent("Api_PersistStat",17778,apiName,errstr);
						listener.onDataArrive(apicontext, data);
					} else {
						// Caching happens only when the property names a cache key; otherwise the
						// parsed result is just delivered.
						if (m_property.getCacheKey() != null) {
							int expireTime = m_property.expireTime;
							/*
							 * 当Http返回头里有expireTime的时候，取较小者做缓存时间
							 */
							if (response.expireTime < expireTime){
								// Example: a property expireTime of 300 and a response expireTime
								// of 60 give a cache life of 60.
								expireTime = response.expireTime;
							}
							ApiCache.getInstance().setCacheData(
									m_property.getCacheKey(), data,
									m_property.getCachePolicy(),
									m_property.getCacheStoragePolicy(), expireTime);
						}
						listener.onDataArrive(apicontext, data);
					}
				} else { // load from cache
					/*
					 * cacheManager中的只做简单的取数据，不应该做判断是否失效
					 * 本结果直接从缓存中去，也就是相当于saccess直接
					 */
					listener.onDataArrive(apicontext, response);
				}
			}
		}
	}
}
