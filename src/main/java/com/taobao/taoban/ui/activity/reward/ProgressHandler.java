/*
 * Applies progress requests on the main thread: what 0 hides the dialog and any other value shows
 * it. Messages are skipped once the activity is destroyed or finishing.
 */
package com.taobao.taoban.ui.activity.reward;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final GoldReceiveActivity activity;
	
	ProgressHandler(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		if (activity.alive && !activity.isFinishing()) {
			if (msg.what == 0) {
				activity.dismissProgressDialog();
			} else {
				activity.showProgressDialog();
			}
		}
	}
};
