/*
 * Closes CartActivity's confirm dialog and does nothing else; the current selection is not
 * touched.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class DeselectClickListener implements View.OnClickListener {
	final CartActivity activity;

	DeselectClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
