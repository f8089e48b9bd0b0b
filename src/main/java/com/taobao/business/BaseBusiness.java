/*
 * Gives each business object the Application and a handler on the main looper that gets this
 * object as its Handler.Callback. Subclasses override handleMessage, and destroy drops both
 * references.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

/** 
 * Base business,all your business should extend this class directly or indirectly
 *
 */
public class BaseBusiness implements Handler.Callback{
	
	protected Application mApplication;
	
	protected SafeHandler mHandler;
	
	public BaseBusiness(Application application){
		mApplication=application;
		mHandler=new SafeHandler(Looper.getMainLooper(),this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, leaving the message unhandled here.
		return false;
	}
	
	public void destroy(){
		mApplication=null;
		if(null != mHandler) {
			mHandler.destroy();
			mHandler = null;
		}
	}
}
