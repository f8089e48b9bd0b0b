/*
 * Forwards a click to ItemDetailActivity.onBuy with the ItemDetail stored as the clicked view's
 * tag, and does nothing when that tag is null.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.taoban.aitao.model.item.ItemDetail;

class BuyClickListener implements View.OnClickListener {
	final ItemDetailActivity activity;

	BuyClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ItemDetail item = (ItemDetail) v.getTag();
		if (item != null) {
			activity.onBuy(item);
		}
	}
}
