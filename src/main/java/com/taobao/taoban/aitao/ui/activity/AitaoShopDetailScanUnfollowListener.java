/*
 * Cancel handler for the scan-to-follow prompt. It dismisses the activity's dialog through
 * DialogUtil and logs the cancellation with the seller and shop ids. Unlike the confirm handler,
 * it starts no subscribe task.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.DialogUtil;

class AitaoShopDetailScanUnfollowListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity.DetailLoadTask target;
	
	AitaoShopDetailScanUnfollowListener(AitaoShopDetailActivity.DetailLoadTask detailLoadTask) {
		this.target = detailLoadTask;
	}

	@Override
	public void onClick(View v) {
		DialogUtil.dismissDialog(target.activity.dialog);
		TBS.a_2.a(CT.Button, "扫码关注取消", "seller_id=" + String.valueOf(target.activity.sellerId),"shop_id="+target.activity.shopId);
	}

}
