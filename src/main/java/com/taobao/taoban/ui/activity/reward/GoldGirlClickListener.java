/*
 * Opens the lady page in the in-app web view. It clears the pending lottery flag and closes the
 * lottery dialog, then hands ActivityUtil a bundle with H5 type 0, the page URL and its title.
 */
package com.taobao.taoban.ui.activity.reward;

import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.DialogUtil;

class GoldGirlClickListener implements View.OnClickListener {
	final GoldReceiveActivity activity;

	GoldGirlClickListener(GoldReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cleared first, so a later coin-info refresh does not show the lottery dialog again.
		activity.lotteryPending = false;
		DialogUtil.dismissDialog(activity.lotteryDialog);
		// 魅力淘女郎
		Bundle bundle = new Bundle();
		bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL",
				UrlBuilder.getLadyUrl());
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_TITLE",
				"魅力淘女郎");
		ActivityUtil.startFromBundle(
				activity, bundle);
		// 统计魅力淘女郎按钮
		TBS.d.a(CT.Button, "魅力淘女郎");
	}
}
