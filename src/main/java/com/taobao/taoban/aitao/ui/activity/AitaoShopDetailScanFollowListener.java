/*
 * Confirm handler for the scan-to-follow prompt. It reaches the shop detail activity through the
 * DetailLoadTask it holds, logs the seller and shop ids, and starts a new SubscribeTask on that
 * activity.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class AitaoShopDetailScanFollowListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity.DetailLoadTask target;
	
	AitaoShopDetailScanFollowListener(AitaoShopDetailActivity.DetailLoadTask detailLoadTask) {
		this.target = detailLoadTask;
	}

	@Override
	public void onClick(View v) {
		TBS.a_2.a(CT.Button, "扫码关注确认", "seller_id=" + String.valueOf(target.activity.sellerId),"shop_id="+target.activity.shopId);
		target.activity.new SubscribeTask().execute();
	}
}
