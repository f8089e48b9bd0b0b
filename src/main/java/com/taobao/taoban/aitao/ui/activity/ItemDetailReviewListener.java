/*
 * Logs a review-detail click and opens the rate screen for the item id, reaching the activity
 * through the DetailTask it holds.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class ItemDetailReviewListener implements android.view.View.OnClickListener {

	final ItemDetailActivity.DetailTask task;
	
	ItemDetailReviewListener(ItemDetailActivity.DetailTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		TBS.d.a("评价详情");
		AitaoActivityUtil.startRateActivity(task.activity.getActivity(), task.activity.itemId);
	}
}
