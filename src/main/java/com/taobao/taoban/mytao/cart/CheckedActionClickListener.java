/*
 * Applies the quantity typed into CartActivity's edit dialog, and closes the dialog only when
 * applyQuantityInput returns true, so rejected input leaves it open.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class CheckedActionClickListener implements View.OnClickListener {
	final CartActivity activity;

	CheckedActionClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.applyQuantityInput()) {
			activity.editNumDialog.dismiss();
		}
	}
}
