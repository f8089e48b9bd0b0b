/*
 * Tracks the pager on the subscription management screen and stores the selected index on the
 * activity. Index 1 reloads the subscribed-shops fragment and logs one event. Any other index only
 * logs a different event and reloads nothing.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.support.v4.view.ViewPager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class ShopSubscribePageChangeListener implements ViewPager.OnPageChangeListener  {
	final ShopSubscribeManagementActivity activity;
	
	ShopSubscribePageChangeListener(ShopSubscribeManagementActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		if (position==1) {
			activity.subscribeFragment.reload();
			TBS.d.a(CT.Button, "我的关注");
		} else {
			TBS.d.a(CT.Button, "发现店铺");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
