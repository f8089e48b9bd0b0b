/*
 * Pull-to-refresh handler for the shop detail list. Every pull calls loadTab(true) on the
 * activity, the same call the retry button makes.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AitaoShopDetailRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailRefreshListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadTab(true);
	}
}
