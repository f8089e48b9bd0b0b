/*
 * Forwards each page swipe to showPage, so the title and indicator dots follow the pager. Scroll
 * progress callbacks are ignored.
 */
package com.taobao.taoban.ui.activity.reward;

import android.support.v4.view.ViewPager;

class GoldPageChangeListener implements ViewPager.OnPageChangeListener {
	final GoldReceiveActivity activity;
	
	GoldPageChangeListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		activity.showPage(arg0);
	}
}
