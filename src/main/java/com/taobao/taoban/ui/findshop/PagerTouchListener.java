/*
 * Makes taps near the edges of the upper strip step the pager: a touch that moves no more than
 * 20px sideways and lifts in the left quarter of the screen goes back one page, and in the right
 * quarter goes forward one page. Other events, and edge taps with no page left to move to, are
 * forwarded to the pager so it still scrolls normally.
 */
package com.taobao.taoban.ui.findshop;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.taoban.util.Constant;

class PagerTouchListener implements View.OnTouchListener {
	
	final GoodShopFragment fragment;
	private float downX;
	private boolean dragging;

	PagerTouchListener(GoodShopFragment fragment) {
		this.fragment = fragment;
		// -1 means no down position has been seen; ACTION_MOVE then takes its first x as the
		// start.
		downX = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			dragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if(downX < 0) {
				downX = event.getX();
			}
			if(Math.abs(event.getX() - downX) > 20) {
				dragging = true;
			}

			break;
		}
		case MotionEvent.ACTION_UP: {
			// a tap on the left or right edge moves the pager by one page
			if(!dragging) {
				dragging = false;
				// E.g. on a 1080px screen, x below 270 goes back and x above 810 goes forward.
				if(event.getX() < (Constant.SCREEN_WIDTH / 4)) {
					if(fragment.catPager.getCurrentItem() > 0) {
						fragment.catPager.setCurrentItem(fragment.catPager
								.getCurrentItem() - 1);
						// Returning false here skips forwarding the up event, since the page has
						// already changed.
						return false;
					}
				} else if(event.getX() > Constant.SCREEN_WIDTH * 0.75) {
					if(fragment.catPager.getAdapter() != null
							&& fragment.catPager.getCurrentItem() < fragment.catPager
							.getAdapter().getCount() - 1) {
						fragment.catPager.setCurrentItem(fragment.catPager
								.getCurrentItem() + 1);
						return false;
					}
				}
			}
			dragging = false;
			break;
		}
		}

		return fragment.catPager.dispatchTouchEvent(event);
	}

}
