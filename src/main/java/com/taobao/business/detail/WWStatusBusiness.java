/*
 * Requests the status object for one nickname on a background SingleTask and notifies the listener
 * on the main thread. startCheckWW ignores a null nick; otherwise WWStatusChecker wraps the nick
 * in a one-element array, makes a blocking request, stores the result in mWWDO and posts it to a
 * SafeHandler on the main looper. handleMessage calls loadWWStatusFinish only when errorCode is 0
 * and a listener is still set, so nonzero codes reach no callback. destroy destroys the handler
 * and clears the listener.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.detail.dataobject.DetailWWStatusObject;
import com.taobao.business.detail.protocol.WWStatusConnectorHelper;

public class WWStatusBusiness implements Handler.Callback {

	private Application mApp;
	private String mUA;
	private DetailWWStateListener mWWListener;
	private DetailWWStatusObject mWWDO;
	private SafeHandler mHandler;
	private static final int ITEM_WWSTATUSDO_GET = 1;

	public WWStatusBusiness(Application app, String sUA, DetailWWStateListener listener) {
		mApp = app;
		mUA = sUA;
		mWWListener = listener;
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}

	public void destroy() {
		mHandler.destroy();
		mApp = null;
		mUA = null;
		mWWListener = null;
	}

	public DetailWWStatusObject getWWStatusObject(){
		return mWWDO;
	}

	public void startCheckWW(String nick){
		if(nick != null){
			SingleTask task = new SingleTask(new WWStatusChecker(nick), 2);
			task.start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean r = true;
		switch (msg.what) {
		case ITEM_WWSTATUSDO_GET:
			DetailWWStatusObject wwstatusdo = (DetailWWStatusObject)msg.obj;
			if(wwstatusdo.errorCode == 0 && mWWListener!=null){
				mWWListener.loadWWStatusFinish();		
			}
			break;
		default:
			r = false;
			break;
		}
		return r;
	}


	class WWStatusChecker implements Runnable {

		private String nickname;

		public WWStatusChecker(String nick) {
			nickname = nick;
		}

		@Override
		public void run() {
			String[] nicks = {nickname};
			WWStatusConnectorHelper wwhelper = new WWStatusConnectorHelper(nicks);
			// Each check replaces mWWDO, so getWWStatusObject returns the latest result, or null
			// before the first check completes.
			mWWDO = (DetailWWStatusObject)ApiRequestMgr.getInstance().syncConnect(wwhelper, null);

			Message msg = Message.obtain();
			msg.what = ITEM_WWSTATUSDO_GET;
			msg.obj = mWWDO;
			mHandler.sendMessage(msg);
		}
	}
}
