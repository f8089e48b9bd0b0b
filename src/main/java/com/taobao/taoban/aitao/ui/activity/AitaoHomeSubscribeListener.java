/*
 * Click handler on the home screen that opens the shop subscription management screen with a plain
 * intent and then logs a button event.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class AitaoHomeSubscribeListener implements android.view.View.OnClickListener {
	final AitaoHomeActivity activity;
	
	AitaoHomeSubscribeListener(AitaoHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShopSubscribeManagementActivity.class);
		activity.startActivity(intent);
		TBS.d.a(CT.Button, "爱淘关注管理");
	}
}
