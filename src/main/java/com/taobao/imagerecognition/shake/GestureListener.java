/*
 * Passes every touch of a view to a GestureDetector and turns its callbacks into three abstract
 * ones. A fling becomes onSwipe with a direction code, each scroll step becomes onScroll with its
 * distance, and lifting or cancelling the touch calls onRelease. The object must be set as the
 * view's OnTouchListener, so that touchedView is known when a fling arrives.
 */
package com.taobao.imagerecognition.shake;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 把触摸事件转成滑动(onSwipe: 1 左, 2 右, 3 上, 4 下)、拖动(onScroll)和松手(onRelease)
 */
public abstract class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private final GestureDetector detector;
	private View touchedView;

	public GestureListener(Context context) {
		this.detector = new GestureDetector(context, this);
	}

	public abstract void onSwipe(View view, int code);

	public abstract void onScroll(MotionEvent e1, int moveX, int moveY);

	public abstract void onRelease();

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Kept because onFling receives no view, yet onSwipe must report which view was swiped.
		this.touchedView = view;
		detector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			onRelease();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down is what lets the detector go on to report scroll and fling for
		// this gesture.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The distances are the step since the previous scroll event, truncated to int, so a step
		// under one pixel is reported as 0.
		onScroll(e1, (int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		int code;
		// The axis with the larger total move wins. For example, dx -120 and dy 40 give 1 (left),
		// while dx 30 and dy 90 give 4 (down). A tie counts as vertical.
		if (Math.abs(dx) > Math.abs(dy)) {
			code = dx < 0 ? 1 : 2;
		} else {
			code = dy < 0 ? 3 : 4;
		}
		onSwipe(touchedView, code);
		return true;
	}
}
