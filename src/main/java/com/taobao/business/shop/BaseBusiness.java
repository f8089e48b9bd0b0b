/*
 * Runs one cached request per seller and subclass, and reports its outcome to a ResponseListener
 * on the main looper. doRequest either serves a cached object or starts BaseThread. BaseThread
 * builds the request from the subclass's createConnectHelp and createParam, calls the blocking
 * syncConnect, stores the result in mObject and the temp cache, and posts a message. handleMessage
 * turns that message into onResponseArrived or onError and clears the in-transit flag. So one
 * request per instance runs at a time, and a second call meanwhile gets REQ_BUSY at once; callers
 * read the data with getObject after onResponseArrived.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.cache.Cache;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.ResponseListener;
import com.taobao.business.shop.dataobject.ResponseObject;

/**
 * 
 * 店铺客户端的业务基类
 * */

public abstract class BaseBusiness implements Handler.Callback{
	/**
	 * Dispatches posted messages to this object's handleMessage on the main looper, so listener
	 * calls happen there.
	 */
	protected Handler mHandler;
	
	protected String mSellerId;
	private Application mContext;

	/**
	 * Set when a request starts and cleared in handleMessage when any message arrives; while set,
	 * doRequest rejects new calls with REQ_BUSY.
	 */
	private boolean mInTransit = false;
	private ResponseListener mListener;
    /**
     * Last result: the cached object on a cache hit, the parsed data of a successful reply, or
     * null after a failed, invalid or missing reply.
     */
    private Object mObject = null;
    
    /**
     * Message codes posted to mHandler; for MSG_RSP_BUSY, handleMessage expects msg.obj to be the
     * ResponseListener to notify.
     */
    public static final int MSG_RSP_SUCCESS = 256;
    public static final int MSG_RSP_FAILED = 257;
    public static final int MSG_RSP_BUSY = 258;

    /**
     * Error codes passed to onError; failure messages carry their code before a "::" separator.
     */
    public static final String EXCEPTION   = "EXCEPTION";
    public static final String TIME_OUT    = "TIME_OUT";
    public static final String DATA_INVALID= "DATA_INVALID";
    public static final String REQ_BUSY    = "REQ_BUSY";
    
	private static final String TAG = "Shop.BaseBussiness";

    public BaseBusiness(Application context, String sellerID){
		mContext = context;
		mSellerId = sellerID;
		
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
        // Cache.init runs for every instance, before any getCache or updateCache call can happen.
        Cache.init(mContext);
    }
    
    public void doRequest(ResponseListener listener){
        doRequest(listener, true);
    }
    
	/**
	 * isUpdate true lets a cached object answer the call; false goes straight to the network. A
	 * null listener makes the call do nothing.
	 */
	public void doRequest(ResponseListener listener,boolean isUpdate) {
		if(null != listener){
            if(false == mInTransit){
                mListener = listener;
                mInTransit = true;
                if(true == isUpdate){
                    Object obj = getCache();
                    if(null != obj){
                        mObject = obj;
                        // A cache hit is still reported through the handler, so the listener hears
                        // back asynchronously and mInTransit is cleared the same way as for a
                        // network reply.
                        mHandler.sendEmptyMessage(MSG_RSP_SUCCESS);
                        return;
                    }
                }
                // The blocking syncConnect runs inside a SingleTask; its outcome comes back only
                // through mHandler.
                BaseThread handle = new BaseThread();
                SingleTask News = new SingleTask(handle, 1);
                News.start();
                
            }else{
                // The busy rejection is synchronous and leaves the running request and its
                // listener untouched.
                listener.onError(REQ_BUSY, "请求处理中");
            }
        }
    }
    
    public Object getObject(){
        return mObject;
    }
    
	/**
	 * Drops the listener only: a running request still finishes, updates mObject and the cache,
	 * and clears mInTransit, but notifies no one.
	 */
	public void destroy(){
        mListener = null;
    }
    
    private class BaseThread implements Runnable{
        @Override
        public void run() {
            DLConnectorHelper apiConnecter= createConnectHelp();
            apiConnecter.setParam(createParam());
            ResponseObject response = (ResponseObject) ApiRequestMgr.getInstance()
            .syncConnect(apiConnecter, null);
            
            // No reply at all counts as a timeout and clears both mObject and the temp cache
            // entry.
            if (null == response) {
                updateCache(null);
                Message tMsg = Message.obtain();
                tMsg.what = MSG_RSP_FAILED;
                tMsg.obj = "TIME_OUT::服务端无返回数据，超时";
                mHandler.sendMessage(tMsg);
            } else {
            	// Only a successful reply's data is cached; a failed or invalid reply caches null, as
            	// a missing one does, so a later cached read never returns it as a success.
            	updateCache(!response.hasException && response.orginData.success ? response.parsedData : null);
                
                if(true == response.hasException){
                    Message tMsg = Message.obtain();
                    tMsg.what = MSG_RSP_FAILED;
                    tMsg.obj = "DATA_INVALID::服务端返回数据异常";
                    mHandler.sendMessage(tMsg);
                    return;
                }
                
                if (true == response.orginData.success) {
                    mHandler.sendEmptyMessage(MSG_RSP_SUCCESS);
                } else {
                    Message tMsg = Message.obtain();
                    tMsg.what = MSG_RSP_FAILED;
                    // Example: errCode "E1" and errInfo "bad" give "E1::bad", which handleMessage
                    // splits back into onError("E1", "bad").
                    tMsg.obj = response.orginData.errCode + "::"+response.orginData.errInfo;
                    mHandler.sendMessage(tMsg);    
                } 
            }
        }
    }
    
    /**
     * Tries the in-memory temp cache, then the persisted cache, under the same key; an
     * IllegalAccessException leaves null, which sends doRequest to the network.
     */
    private Object getCache(){
        Object object = null;
        try {
            object = Cache.getTmpCache(generationCacheKey());
            TaoLog.Logd(TAG, "get temp cache result is "+object);
            if(null == object){
                object = Cache.getPersistedCache(generationCacheKey());
                TaoLog.Logd(TAG, "get getPersistedObj cache result is "+object);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Network results reach only the temp cache; persisting happens only here, and writes whatever
     * mObject holds, including null after a failed request.
     */
    public void saveCache(){
        Cache.putPersistedCache(generationCacheKey(), mObject);
    }
    
    private void updateCache(Object object){
        mObject = object;
        Cache.putTmpCache(generationCacheKey(), mObject);
    }
    
    /**
     * Key is Shop_<sellerId>_<subclass simple name>, e.g. seller "123" in a subclass named
     * ShopInfoBusiness gives "Shop_123_ShopInfoBusiness", so each subclass caches separately per
     * seller.
     */
    private String generationCacheKey(){
        StringBuilder Cachekey = new StringBuilder("Shop");
        Cachekey.append("_").append(mSellerId);
        Cachekey.append("_").append(getClass().getSimpleName());
        return Cachekey.toString();
    }
	 
    @Override
    public boolean handleMessage(Message msg) {
        // Cleared before the listener check, so a reply arriving after destroy still allows the
        // next doRequest.
        mInTransit = false;
        if(null == mListener){
            return true;
        }

        switch(msg.what) {
            case MSG_RSP_SUCCESS:
                mListener.onResponseArrived();
                return true;

            case MSG_RSP_FAILED:
                if(null == msg.obj){
                    mListener.onError(EXCEPTION, "未知异常");
                    return true;
                }
                
                // Splits code from reason. "E::" splits to ["E"] and reports E as both code and
                // reason; "::" splits to an empty array and falls back to EXCEPTION.
                String errInfo[] = ((String)msg.obj).split("::");
                if(errInfo.length>1)
                    mListener.onError(errInfo[0], errInfo[1]);
                else {
					TaoLog.Logw(TAG, "MSG_RSP_FAILED string is " + (String)msg.obj);

					if(1 == errInfo.length){
						mListener.onError(errInfo[0], errInfo[0]);
					}else{
						mListener.onError(EXCEPTION, "未知异常");
					}
				}
                    
                return true;
            case MSG_RSP_BUSY:
                ResponseListener listener = (ResponseListener) msg.obj;
                listener.onError(REQ_BUSY, "请求处理中");
            	return true;
            default:
                return false;
        }
    }
    
    /**
     * Both factory methods are called on the request task for each network request, never on a
     * cache hit.
     */
    protected abstract DLConnectorHelper createConnectHelp();
    
    protected abstract Parameter createParam();
}
