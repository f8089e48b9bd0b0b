/*
 * Sends one coupon-apply request per call and hands the outcome back to a BonusListener on the
 * main looper, together with a caller-supplied tag. doRequest starts a BonusThread, which builds a
 * CouponApplyConnHelper request with sellerId, activityId and sid, calls the blocking syncConnect,
 * wraps the result in an Obj and posts it to mHandler. handleMessage unwraps it into onSuccess or
 * onError. There is no busy guard: several requests may run at once, and all report to whichever
 * listener was set last.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.interfaces.BonusListener;
import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.protocol.CouponApplyConnHelper;

public class BonusBusiness implements Handler.Callback{
	public static final int MSG_RSP_SUCCESS = 256;
	public static final int MSG_RSP_FAILED = 257;
	
	private Handler mHandler;
    private String mSellerId;
    private Application mContext;
    
    /**
     * Carrier posted as msg.obj; tag echoes the request's tag so callers can tell concurrent
     * replies apart, and data holds parsed data on success and also on a server-side failure.
     */
    class Obj{
    	public String errCode;
    	public String errInfo;
        public Object tag;
        public Object data;
    }
     
     private BonusListener mListener;
    public BonusBusiness(Application context,String id){
        mContext = context;
        mSellerId = id;
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }
    
    protected DLConnectorHelper createConnectHelp(){
        return new CouponApplyConnHelper();
    }
    
    /**
     * couponId is sent as activityId; doRequest takes sid before couponId, while this method takes
     * them the other way round.
     */
    protected Parameter createParam(String couponId, String sid) {
    	Parameter parameter = new Parameter();
    	parameter.putParam("sellerId",mSellerId);
    	parameter.putParam("activityId",couponId);
    	parameter.putParam("sid",sid);
        return parameter;
    }
    
    public void doRequest(BonusListener listener, String sid, String couponId, Object tag){
    	// Replaces the listener for every request still running, not just this one.
    	mListener = listener;
    	
    	BonusThread bonusThread = new BonusThread(sid,couponId,tag);
    	
    	SingleTask task = new SingleTask(bonusThread, 1);
    	task.start();
    }
    
    public void destroy(){
        mListener = null;
    }
     
     private class BonusThread implements Runnable{
     	String sid;
     	String couponId;
        Object tag;
         
         public BonusThread(String s,String c, Object obj){
        	 sid = s;
        	 couponId = c;
        	 tag = obj;
         }

		@Override
		public void run() {
	        DLConnectorHelper apiConnecter= createConnectHelp();
	        apiConnecter.setParam(createParam(couponId, sid));
	        ResponseObject response = (ResponseObject) ApiRequestMgr.getInstance().syncConnect(apiConnecter, null);	
	        // Failure order: no reply gives TIME_OUT, an exception gives DATA_INVALID, and
	        // otherwise the server's own errCode and errInfo are passed on.
	        if(null == response){
	        	Message msg = Message.obtain();
	        	msg.what = MSG_RSP_FAILED;
	        	Obj obj = new Obj();
	        	obj.errCode = "TIME_OUT";
	        	obj.errInfo = "Timeout";
	        	obj.tag = tag;
	        	msg.obj = obj;
	        	mHandler.sendMessage(msg);
	        }
	        else if(true == response.hasException){
	        	Message msg = Message.obtain();
	        	msg.what = MSG_RSP_FAILED;
	        	Obj obj = new Obj();
	        	obj.errCode = "DATA_INVALID";
	        	obj.errInfo = "Data is error";
	        	obj.tag = tag;
	        	msg.obj = obj;
	        	mHandler.sendMessage(msg);
	        }
	        else if(true == response.orginData.success){
	        	Message msg = Message.obtain();
	        	msg.what = MSG_RSP_SUCCESS;
	        	Obj obj = new Obj();
	        	obj.data = response.parsedData;
	        	obj.tag = tag;
	        	msg.obj = obj;
	        	mHandler.sendMessage(msg);
	        }
	        else{
	        	Message msg = Message.obtain();
	        	msg.what = MSG_RSP_FAILED;
	        	Obj obj = new Obj();
	        	obj.tag = tag;
	        	obj.errCode = response.orginData.errCode;
	        	obj.errInfo = response.orginData.errInfo;
	        	obj.data = response.parsedData;
	        	msg.obj = obj;
	        	mHandler.sendMessage(msg);
	        }        
		}
     }
     
	@Override
	public boolean handleMessage(Message msg) {
		// Returns true only for the two codes this class posts; msg.obj is cast to Obj before the
		// switch.
		boolean hasHandle = false;
		Obj obj = (Obj)msg.obj;
        switch(msg.what) {
            case MSG_RSP_SUCCESS:
            	hasHandle = true;
            	// After destroy the listener is null and replies are dropped, though still
            	// reported as handled.
            	if(mListener != null)
            		mListener.onSuccess(obj.tag, obj.data);
                break;
            case MSG_RSP_FAILED:
            	hasHandle = true;
            	if(mListener != null)
            		mListener.onError(obj.errCode, obj.errInfo, obj.tag, obj.data);
                break;
		}
		return hasHandle;
	}
}
