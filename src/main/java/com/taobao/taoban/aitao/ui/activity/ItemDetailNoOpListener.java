/*
 * Click listener whose onClick does nothing; it only keeps a reference to an item detail task.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class ItemDetailNoOpListener implements android.view.View.OnClickListener  {
	final ItemDetailActivity.DetailTask task;
	
	ItemDetailNoOpListener(ItemDetailActivity.DetailTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
	}

}
