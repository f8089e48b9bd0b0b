/*
 * Back button handler for the shop detail screen: it logs the click first and then finishes the
 * activity.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;

class AitaoShopDetailBackListener implements android.view.View.OnClickListener  {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailBackListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TBS.d.a("返回");
		activity.finish();
	}
}
