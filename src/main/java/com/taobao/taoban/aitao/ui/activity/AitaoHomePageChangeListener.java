/*
 * Reacts to tab changes on the home pager. It stores the selected index in the activity's
 * currentTab and clears that tab's hint text in the indicator. It then refreshes the fragment
 * behind the tab and logs a button event. Only indices 0, 1 and 2 have fragments; any other index
 * only updates currentTab and the hint.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.support.v4.view.ViewPager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.StringUtil;

class AitaoHomePageChangeListener implements ViewPager.OnPageChangeListener  {
	
	final AitaoHomeActivity activity;
	
	AitaoHomePageChangeListener(AitaoHomeActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Read before the hint is cleared two lines below, because clearing it erases the text
		// this check depends on.
		boolean hasNewFeed = StringUtil.isNotBlank(activity.indicator.getTabText(position));
		activity.currentTab = position;
		activity.indicator.setHint("", position);
		// Each of the three branches resets the fragment's needsRefresh flag only when the tab
		// text was non-blank, and then always refreshes. Tab 2 calls reload instead of refresh.
		if (position==0) {
			if (hasNewFeed)
				activity.feedFragment.needsRefresh = false;
			activity.feedFragment.refresh();
			TBS.d.a(CT.Button, "进入动态tab");
		}
		else if (position==1) {
			if (hasNewFeed)
				activity.newArrivalsFragment.needsRefresh = false;
			activity.newArrivalsFragment.refresh();
			TBS.d.a(CT.Button, "进入上新tab");
		}
		else if (position==2) {
			if (hasNewFeed)
				activity.promotionFragment.needsRefresh = false;
			activity.promotionFragment.reload();
			TBS.d.a(CT.Button, "进入促销tab");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
