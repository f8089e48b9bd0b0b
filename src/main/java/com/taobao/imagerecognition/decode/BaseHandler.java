/*
 * Base for the workers that DispatchHandler runs on the decode thread: processMessage builds a
 * result from a message, and handleResult reports it to the fragment's handler.
 */
package com.taobao.imagerecognition.decode;

import android.os.Message;

import com.taobao.imagerecognition.activity.CaptureFragment;

public abstract class BaseHandler {


	protected boolean running = true;
	protected final CaptureFragment activity;

	protected BaseHandler(CaptureFragment activity) {
		this.activity = activity;
	}

	public abstract void processMessage(Message message);
	
	public abstract void handleResult(Object result,Message message);
}
