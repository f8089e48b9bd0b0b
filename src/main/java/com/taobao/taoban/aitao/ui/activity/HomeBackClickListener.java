/*
 * Click handler that closes the given AitaoHomeActivity by calling its finishWithPortal method.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class HomeBackClickListener implements View.OnClickListener {

	final AitaoHomeActivity activity;

	HomeBackClickListener(AitaoHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a(CT.Button, "返回");
		activity.finishWithPortal();
	}

}
