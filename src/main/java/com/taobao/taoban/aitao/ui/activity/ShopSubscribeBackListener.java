/*
 * Back handler for subscription management: it finishes the activity and then logs the back event.
 * finish does not end the method, so the log call still runs.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class ShopSubscribeBackListener implements android.view.View.OnClickListener {

	final ShopSubscribeManagementActivity activity;
	
	ShopSubscribeBackListener(ShopSubscribeManagementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		TBS.d.a(CT.Button, "返回");
	}
}
