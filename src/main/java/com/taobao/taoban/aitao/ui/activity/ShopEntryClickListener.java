/*
 * Opens the shop detail screen on click, reading the activity's sellerId at click time so it uses
 * the value from the latest successful detail load.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class ShopEntryClickListener implements View.OnClickListener {
	
	final ItemDetailActivity activity;

	ShopEntryClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("进入店铺");		
		AitaoActivityUtil.startShopDetailByType(activity.getActivity(),activity.sellerId);
	}

}
