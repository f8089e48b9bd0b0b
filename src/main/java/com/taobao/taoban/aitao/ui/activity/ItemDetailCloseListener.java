/*
 * Close handler that finishes the item detail activity, reached through the DetailTask it holds.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class ItemDetailCloseListener implements android.view.View.OnClickListener {
	final ItemDetailActivity.DetailTask task;
	
	ItemDetailCloseListener(ItemDetailActivity.DetailTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		task.activity.finish();
	}
}
