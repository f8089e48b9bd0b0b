/*
 * Back handler that finishes the item pictures activity.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class ItemPicsBackListener implements android.view.View.OnClickListener {
	final ItemPicsActivity activity;
	
	ItemPicsBackListener(ItemPicsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
