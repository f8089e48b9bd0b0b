/*
 * On each touch-down it resets the reply state: the hint goes back to the default, the offset to 0
 * and replying to false. The activity then scrolls to the comments if needed, and returning false
 * lets the view handle the touch as usual.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class FeedDetailTouchListener implements android.view.View.OnTouchListener {
	final FeedDetailActivity activity;
	
	FeedDetailTouchListener(FeedDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.replyHint = activity.defaultHint;
			activity.replyOffset = 0;
			activity.replying = false;
			activity.scrollToCommentIfNeeded();
		}
		return false;
	}
}
