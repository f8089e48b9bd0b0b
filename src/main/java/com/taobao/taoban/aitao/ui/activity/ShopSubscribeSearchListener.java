/*
 * Opens the search screen from subscription management with a plain intent and no extras, then
 * logs a search button event.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.search.SearchActivity;

class ShopSubscribeSearchListener implements android.view.View.OnClickListener {
	final ShopSubscribeManagementActivity activity;
	
	ShopSubscribeSearchListener(ShopSubscribeManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
		TBS.d.a(CT.Button, "搜索");
	}
}
