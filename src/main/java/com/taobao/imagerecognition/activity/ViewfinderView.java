/*
 * Draws nothing itself. Each onDraw passes the view's size to the listener's onStart, notifyStop
 * forwards to onStop, and refresh invalidates the view so the next draw calls onStart again.
 * Without a listener, draws and stops do nothing.
 */
package com.taobao.imagerecognition.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框view
 */
public final class ViewfinderView extends View {

	ViewfinderListener listener = null;

	public void setOnDrawListenerFinish(ViewfinderListener listener) {
		this.listener = listener;
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (listener != null) {
			// Runs on every draw, not just once, so any redraw restarts the listener's animation.
			listener.onStart(getWidth(), getHeight());
		}
	}

	public void notifyStop() {
		if (listener != null) {
			listener.onStop();
		}
	}

	public void refresh() {
		invalidate();
	}

	public interface ViewfinderListener {
		void onStop();

		void onStart(int width, int height);
	}

}
