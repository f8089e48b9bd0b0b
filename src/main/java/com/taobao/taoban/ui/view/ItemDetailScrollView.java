/*
 * A ScrollView that reports every scroll change to a registered listener and declines to take over
 * touches that move mostly sideways, leaving them to its children. The inner gesture listener sets
 * allowVerticalScroll from each scroll step, and onInterceptTouchEvent resets it on each press and
 * release.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.taobao.taoban.ui.scroll.ScrollListener;

public class ItemDetailScrollView extends ScrollView {
	private ScrollListener scrollViewListener = null;
	private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());
	// 是否允许竖直滚动
	private boolean allowVerticalScroll = true;

	public ItemDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	


	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		 if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_DOWN) {
             // 手指抬起时，允许竖直方向的scroll
             allowVerticalScroll = true;
         }
         // Because of &&, the detector sees only events ScrollView would already intercept, and
         // interception then also needs the gesture to be mostly vertical.
         return super.onInterceptTouchEvent(e) && gestureDetector.onTouchEvent(e);

	}

	public void setScrollViewListener(ScrollListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// The listener gets the new and old scroll offsets after ScrollView has applied the
			// change.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	 class ScrollGestureListener extends
     GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Once a gesture turns horizontal it stays that way until ACTION_DOWN or ACTION_UP resets the flag.
			if (allowVerticalScroll) {
				// 在竖直方向移动的距离大于水平方向移动的距离时，允许竖直scroll
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					allowVerticalScroll = true;
				} else {
					allowVerticalScroll = false;
				}
			}
			return allowVerticalScroll;
		}
	 }
}
