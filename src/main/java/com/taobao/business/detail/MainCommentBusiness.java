/*
 * Fetches a single review for an item (page 1, one entry) on a background SingleTask and reports
 * the outcome on the main thread. start queues ItemCommentDownloader, whose run makes a blocking
 * request, stores the result in detailcommentdo and posts it to a handler on the main looper.
 * handleMessage then calls loadFinish or error on the listener. getDataObject returns the stored
 * result, so it stays null until a run has finished. destroy sets a flag that run checks before it
 * requests, and clears the listener, which handleMessage checks before each call.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.detail.protocol.CommentConnectorHelper;

public class MainCommentBusiness  implements Handler.Callback {
	private DetailStateListener listener;
	private String ua;
	private Application context;
	private String itemid;
	private PageDataObject detailcommentdo;
	private boolean destroyed;
	private Handler handler;
	private static final int ITEM_COMMENTDO_GET = 1;

	public MainCommentBusiness(Application app, String ua, DetailStateListener listener, String item) {
		this.listener = listener;
		this.itemid = item;
		this.ua = ua;
		this.context = app;
		handler = new SafeHandler(Looper.getMainLooper(), this);
		destroyed = false;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		itemid = null;
		ua = null;
		context = null;
	}

	public void start() {
		// The downloader captures itemid now; a destroy before the task runs still skips the
		// request because run checks the destroyed flag first.
		SingleTask task = new SingleTask(new ItemCommentDownloader(itemid), 1);
		task.start();
	}

	public PageDataObject getDataObject() {
		return detailcommentdo;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean r = true;
		switch (msg.what) {
		case ITEM_COMMENTDO_GET: {
			PageDataObject itemcommentdo = (PageDataObject) msg.obj;
			// The compare ignores case, so success and SUCCESS both count; any other code,
			// including null, goes to error with the code and message.
			if ("SUCCESS".equalsIgnoreCase(itemcommentdo.errorCode)) {
				if (listener != null) {
					listener.loadFinish();
				}
			} else {
				if (listener != null) {
					listener.error(itemcommentdo.errorCode, itemcommentdo.errStr);
				}
			}
			break;
		}
		default:
			r = false;
			break;
		}
		return r;
	}


	class ItemCommentDownloader implements Runnable {

		private String dlitemid;

		public ItemCommentDownloader(String item) {
			dlitemid = item;
		}

		@Override
		public void run() {
			if (!destroyed) {
				Parameter param = new Parameter();
				param.putParam("hasRateContent", "1");
				param.putParam("page", "1");
				param.putParam("n", "1");
				param.putParam("auctionNumId", dlitemid);
				param.putParam("orderType", "feedbackdate");
				CommentConnectorHelper connectorHelper = new CommentConnectorHelper();
				connectorHelper.setParam(param);
				// detailcommentdo is written on the worker thread and read by getDataObject from
				// other callers, and each run replaces the previous result.
				detailcommentdo = (PageDataObject) ApiRequestMgr.getInstance().syncConnect(connectorHelper, null);
				Message message = Message.obtain();
				message.what = ITEM_COMMENTDO_GET;
				message.obj = detailcommentdo;
				handler.sendMessage(message);
			}
		}
	}


}
