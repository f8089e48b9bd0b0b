/*
 * Cancel handler for the scan-to-favorite prompt on item detail. It only logs the cancellation
 * with the item id and changes no state.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class ItemDetailUnfavoriteListener implements android.view.View.OnClickListener {

	final ItemDetailActivity activity;
	
	ItemDetailUnfavoriteListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.a_2.a(CT.Button, "扫码收藏取消", "item_id=" + activity.itemId);
	}
}
