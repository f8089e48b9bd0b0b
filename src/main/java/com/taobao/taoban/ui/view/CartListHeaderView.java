/*
 * RelativeLayout whose post() and postDelayed() both run through a Handler given by setHandler
 * instead of the view's own queue.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CartListHeaderView extends RelativeLayout {

	public CartListHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartListHeaderView(Context context) {
		super(context);
	}
	
	private Handler handler;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean post(Runnable action) {
		// A missing handler drops the action and returns false.
		if (handler != null) {
			return handler.post(action);
		} else {
			return false;
		}
	}

	@Override
	public boolean postDelayed(Runnable action, long delayMillis) {
		// The delay is in milliseconds and goes to Handler.postDelayed unchanged. As in post, a
		// missing handler drops the action.
		if (handler != null) {
			return handler.postDelayed(action, delayMillis);
		} else {
			return false;
		}
	}
}
