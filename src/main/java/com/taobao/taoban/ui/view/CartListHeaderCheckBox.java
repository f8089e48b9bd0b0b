/*
 * CheckBox whose post() goes through a Handler supplied by setHandler instead of the view's own
 * queue.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CartListHeaderCheckBox extends CheckBox {

	public CartListHeaderCheckBox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartListHeaderCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartListHeaderCheckBox(Context context) {
		super(context);
	}
	
	private Handler handler;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean post(Runnable action) {
		// Without a handler the action is dropped and false is returned, so setHandler must be
		// called before anything posts.
		if (handler != null) {
			return handler.post(action);
		} else {
			return false;
		}
	}
}
