/*
 * Loads every page with ApiRequestMgr's synchronous connect, for getData and getCacheData alike,
 * under a cache key built from the page parameter. When a cache group and property are supplied,
 * the key prefix and cache policy come from that property; otherwise a per-instance temporary key
 * and policy 8 are used. Keys of PageDataObject results are recorded in a cache group so they can
 * be invalidated later.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;

/**
 * Mtop datasource
 *
 */
public class MtopDataSourceImpl implements DataSource {
	protected MTOPListConnectorHelper helper;
	static int tempKeyIndex=0;
	/**
	 * Each instance takes the next value of the static counter, so the third instance created gets
	 * 2, which keeps temporary keys of different instances apart.
	 */
	private int mTempKeyIndex = (tempKeyIndex++);

	public MtopDataSourceImpl(MTOPListConnectorHelper helper, Application app,ApiCacheGroup group,ApiProperty proxy) {
		this.helper = helper;
		Cache.init(app);
		apiCacheGroup=group;
		apiProxy=proxy;
		mApiCacheGroup=new ApiCacheGroup("");
	}

	protected Object getRemoteData(Parameter param) {
		helper.setParam(param);
		ApiProperty apiProperty=new ApiProperty();
		String key=null;
		if(apiCacheGroup!=null&&apiProxy!=null){
			 key = apiProxy.getCacheKey() + " page:" + param.toString();
			apiProperty.setCacheKey(key);
			apiProperty.setCachePolicy(apiProxy.getCachePolicy());
		}else{
			 key = "listTempKey:index=" + mTempKeyIndex + " page:" + param.toString();
			apiProperty.setCacheKey(key);
			apiProperty.setCachePolicy(8);
		}
		Object mResult = ApiRequestMgr.getInstance().syncConnect(helper, apiProperty);
		// Only PageDataObject results have their key recorded, in the supplied group when present,
		// else in the internal one.
		if(mResult!=null&&mResult.getClass() == PageDataObject.class){
			if(apiCacheGroup!=null&&apiProxy!=null){
			apiCacheGroup.addApiCache(key);
			}else{
				mApiCacheGroup.addApiCache(key);
			}
		}		
		return mResult;

	}
	@Override
	public void clearCache(){
		// Only the internal group is invalidated, so keys recorded in a supplied group are kept.
		mApiCacheGroup.invalidAllCache();
	}
	
	@Override
	public Object getData(Parameter param) {		
		return getRemoteData(param);
	}
	
	private ApiCacheGroup mApiCacheGroup;
	private ApiCacheGroup apiCacheGroup;
	private ApiProperty apiProxy;
	
	@Override
	public Object getCacheData(Parameter param) {
		return  param == null ? null : getRemoteData(param);
	}

	@Override
	public boolean putCacheData(Parameter param, Object data) {
		return true;
	}

	@Override
	public int getCacheType() {
		return -1;
	}

    @Override
    public int getCachePolicyFlag() {
        return 0;
    }

    @Override
    public void setCachePolicyFlag(int policyFlag) {
    }
}
