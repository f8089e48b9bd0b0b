/*
 * LinearLayout whose post() is routed through a Handler given by setHandler rather than the view's
 * own queue.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CartListHeaderLinearLayout extends LinearLayout {

	public CartListHeaderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartListHeaderLinearLayout(Context context) {
		super(context);
	}
	
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean post(Runnable action) {
		// With no handler set, the action never runs and the call reports false.
		if (handler != null) {
			return handler.post(action);
		} else {
			return false;
		}
	}
}
