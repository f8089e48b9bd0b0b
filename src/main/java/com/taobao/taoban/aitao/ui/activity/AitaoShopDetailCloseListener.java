/*
 * Close handler for the shop detail screen that finishes the activity and then logs a leave event.
 * finish does not end the method, so the log call still runs.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class AitaoShopDetailCloseListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailCloseListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		TBS.d.a(CT.Button, "离开店铺详情");
	}

}
