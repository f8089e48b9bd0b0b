/*
 * Click listener for BottomDialog's cancel view that passes the dialog to DialogUtil.dismissDialog
 * on any click.
 */
package com.taobao.taoban.ui.dialog;

import android.view.View;

import com.taobao.taoban.util.DialogUtil;

class BottomCancelListener implements View.OnClickListener {
	final BottomDialog dialog;
	BottomCancelListener(BottomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		DialogUtil.dismissDialog(dialog);
	}
}
