/*
 * Retry handler for item detail that starts a new DetailTask on the task's activity, passing the
 * activity's item id as a string.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class ItemDetailRefreshListener implements android.view.View.OnClickListener {

	final ItemDetailActivity.DetailTask task;
	
	ItemDetailRefreshListener(ItemDetailActivity.DetailTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		task.activity.new DetailTask().execute(String.valueOf(task.activity.itemId));
	}
}
