/*
 * Logs the click and opens the similar-shops screen for the current shop. The seller id, shop name
 * and shop picture URL go in as extras under the keys sellerId, shopName and shopIcon. Extras are
 * looked up by these strings, so they must match on the receiving side.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.FindGoodShopActivity;

class AitaoShopDetailSimilarShopListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailSimilarShopListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TBS.d.a("相似店铺");
		Intent intent = new Intent(activity.getActivity(), FindGoodShopActivity.class);
		intent.putExtra("sellerId", activity.sellerId);
		intent.putExtra("shopName", activity.shopName);
		intent.putExtra("shopIcon", activity.shopPicUrl);
		activity.startActivity(intent);
	}
}
