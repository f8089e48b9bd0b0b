/*
 * A Handler that logs exceptions raised while handling a message and keeps going instead of
 * letting them reach the Looper.
 */
package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息处理中的异常被记录而不使进程退出
 */
public class SafeHandler extends Handler {

	public SafeHandler(Looper looper) {
		super(looper);
	}

	public SafeHandler(Handler.Callback callback) {
		super(callback);
	}

	public SafeHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}

	/**
	 * 丢弃所有未处理的消息和回调
	 */
	public void destroy() {
		// A null token matches every pending message and Runnable on this handler.
		removeCallbacksAndMessages(null);
	}

	@Override
	public void dispatchMessage(Message msg) {
		// Only Exception is caught; an Error thrown by a handler still propagates.
		try {
			super.dispatchMessage(msg);
		} catch (Exception e) {
			TaoLog.Loge("SafeHandler", "dispatchMessage exception: " + e);
			e.printStackTrace();
		}
	}
}
