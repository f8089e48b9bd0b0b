/*
 * Confirms moving the selected cart items to favorites by closing the confirm dialog, showing
 * progress, and then calling CartActivity.favoriteSelected.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class MoveToFavoriteClickListener implements View.OnClickListener {
	final CartActivity activity;

	MoveToFavoriteClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a(CT.Button, "确认移入收藏");
		activity.confirmDialog.dismiss();
		// Progress is shown before the request starts, so it is already visible when a reply
		// arrives.
		activity.showProgress();
		activity.favoriteSelected();
	}
}
