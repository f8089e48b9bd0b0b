/*
 * Cancel action of CartActivity's quantity dialog: it closes the dialog without applying the typed
 * value.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class CartActionClickListener implements View.OnClickListener {
	final CartActivity activity;

	CartActionClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editNumDialog.dismiss();
	}
}
