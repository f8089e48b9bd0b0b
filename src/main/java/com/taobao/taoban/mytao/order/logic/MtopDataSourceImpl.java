/*
 * Fetches list pages through MTOPListConnectorHelper with a blocking ApiRequestMgr call and gives
 * each page its own cache key. getData and getCacheData both reach getRemoteData. It sets the
 * parameter on the helper, builds the key and cache policy, and records the key in a cache group
 * when a PageDataObject comes back. clearCache invalidates only the group this instance creates,
 * and putCacheData stores nothing.
 */
package com.taobao.taoban.mytao.order.logic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

/**
 * 通过MTOP获取列表数据，并记录缓存key
 */
public class MtopDataSourceImpl implements ParamCache{
    
    protected MTOPListConnectorHelper helper;
    
    private ApiCacheGroup apiCacheGroup;
    private ApiProperty apiProxy ;
    private ApiCacheGroup mApiCacheGroup;
    /**
     * Shared counter; each instance takes the next value, so temporary keys differ between
     * instances. Example: the first instance builds keys like listTempKey:index=0 page:<param>.
     */
    static int tempKeyIndex=0;
    private int mTempKeyIndex;
    
    public MtopDataSourceImpl(MTOPListConnectorHelper helper, Application application,
    		                ApiCacheGroup apiCacheGroup, ApiProperty apiProxy) {
        this.helper = helper;
        Cache.init(application);
        this.apiCacheGroup = apiCacheGroup;
        this.apiProxy = apiProxy;
        // Holds keys built without a caller's cache group; it is the only group clearCache
        // invalidates.
        mApiCacheGroup = new ApiCacheGroup("");
        mTempKeyIndex=tempKeyIndex++;
    }

    //remote data task
    protected Object getRemoteData(Parameter param) {
        // The parameter is set on the shared helper before syncConnect, which reads it from there.
        helper.setParam(param);
        String cacheKey = null;
        ApiProperty apiProperty = new ApiProperty();
        // A null param leaves the key null and the ApiProperty at its defaults.
        if (param != null){
            // With both a caller's group and a property, their key and policy are reused.
            // Otherwise a per-instance temporary key with policy 8 is used.
            if(apiCacheGroup != null && apiProxy != null){
            	cacheKey = apiProxy.getCacheKey() + " page:" + param.toString();
                apiProperty.setCacheKey(cacheKey);
                apiProperty.setCachePolicy(apiProxy.getCachePolicy());
            }else{
            	cacheKey = "listTempKey:" + "index=" + mTempKeyIndex + " " + "page:" + param.toString();
            	apiProperty.setCacheKey(cacheKey);
            	apiProperty.setCachePolicy(8);
            }
        }
        Object remoteData = null;
        remoteData = ApiRequestMgr.getInstance().syncConnect(helper, apiProperty);
        // A key is recorded only when the result's class is exactly PageDataObject; any other
        // result is returned without recording it.
        if(remoteData != null && remoteData.getClass() == PageDataObject.class){
        	if(apiCacheGroup != null && apiProxy != null){
        		apiCacheGroup.addApiCache(cacheKey);
        	}else{
        		mApiCacheGroup.addApiCache(cacheKey);
        	}
        }
        return remoteData;
    }

    /**
     * 清空缓存
     */
    @Override
    public void clearCache() {
    	mApiCacheGroup.invalidAllCache();
    }

    /**
     * 获取数据
     */
    @Override
    public Object getData(Parameter param) {
        return getRemoteData(param);
    }

    /**
     * 获取数据，参数为空时返回null
     * 
     * @param param
     * @return 返回null或具体对象
     */
    public Object getCacheData(Parameter param) {
        // Same as getData, except that a null param returns null instead of making a request.
        if (null == param) {
            return null;
        } else {
            return getRemoteData(param);
        }
    }
    

    /**
     * 不做实际缓存
     * 
     * @return 始终返回true
     */
    @Override
    public boolean putCacheData(Parameter param, Object obj) {
    	// Evicted pages handed over by ListDataLogic are dropped here, and the result is always
    	// true.
    	return true;
    }
    
}
