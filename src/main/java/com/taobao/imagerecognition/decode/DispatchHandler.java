/*
 * Handles each message on the decode thread by choosing a worker from the fragment's category
 * before letting it process the message, so a category change applies from the next message.
 */
package com.taobao.imagerecognition.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.imagerecognition.activity.CaptureFragment;

public class DispatchHandler extends Handler {

	BaseHandler currentHandler;
	protected boolean running = true;
	protected final CaptureFragment activity;

	protected DispatchHandler(CaptureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (this.running) {
			selectHandler(activity.getCategory());
			currentHandler.processMessage(message);
			// 7: quit, 11: shake
			if (message.what == 7) {
				running = false;
				Looper.myLooper().quit();
			} else if (message.what == 11) {
				currentHandler.handleResult(null, message);
			}
		}
	}

	private void selectHandler(String type) {

		// Only category "0" selects DecodeHandler; any other value, null included, selects
		// ProductHandler, and each switch makes a new instance.
		if (TextUtils.equals("0", type)) {
			if (currentHandler == null
					|| !(currentHandler instanceof DecodeHandler)) {
				currentHandler = new DecodeHandler(activity);
			}
		} else {
			if (currentHandler == null
					|| !(currentHandler instanceof ProductHandler)) {
				currentHandler = new ProductHandler(activity);
			}
		}
	}
}
