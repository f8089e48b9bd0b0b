/*
 * Confirms deleting the selected cart items by closing the confirm dialog, showing progress, and
 * then calling CartActivity.deleteSelected.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class DeleteConfirmClickListener implements View.OnClickListener {
	final CartActivity activity;

	DeleteConfirmClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a(CT.Button, "确认删除");
		activity.confirmDialog.dismiss();
		// Progress is shown before the delete starts, so it is already visible when a reply
		// arrives.
		activity.showProgress();
		activity.deleteSelected();
	}
}
