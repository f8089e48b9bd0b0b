/*
 * Reacts to tab selection on the shop detail pager. Each of the four tab constants sets a showType
 * on the activity and logs a button event with the seller id. Only when the index differs from the
 * stored currentTab does it update currentTab and ask the activity to load the current tab, so
 * selecting the same tab again triggers no load.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.support.v4.view.ViewPager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class AitaoShopDetailPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailPageChangeListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	@Override
	public void onPageSelected(int position) {
		if (position == AitaoApi.TAB_NEW) {
			activity.showType = AitaoActivityUtil.TYPE_PROMOTION;
			TBS.a_2.a(CT.Button, "上新", "seller_id=" + String.valueOf(activity.sellerId));
		}
		if (position == AitaoApi.TAB_HOT) {
			activity.showType = AitaoActivityUtil.TYPE_FEATURED;
			TBS.a_2.a(CT.Button, "热销", "seller_id=" + String.valueOf(activity.sellerId));
		}
		if (position == AitaoApi.TAB_PROMOTION) {
			activity.showType = AitaoActivityUtil.TYPE_HOT;
			TBS.a_2.a(CT.Button, "促销", "seller_id=" + String.valueOf(activity.sellerId));
		}
		if (position == AitaoApi.TAB_PRICE) {
			activity.showType = AitaoActivityUtil.TYPE_OTHER;
			TBS.a_2.a(CT.Button, "价格", "seller_id=" + String.valueOf(activity.sellerId));
		}
		
		// currentTab is assigned before loading starts because the load callback reads currentTab
		// when its result arrives to decide which tab's flags and page to update.
		if (activity.currentTab != position) {
			activity.currentTab = position;
			activity.loadCurrentTab();
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
