/*
 * Closes CartActivity's confirm dialog and does nothing else; the current selection is left as it
 * is.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class SelectionResetClickListener implements View.OnClickListener {
	final CartActivity activity;

	SelectionResetClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
