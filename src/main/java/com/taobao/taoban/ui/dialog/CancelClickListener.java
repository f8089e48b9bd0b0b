/*
 * Click listener for AuthCodeDialog's cancel button that passes the dialog to
 * DialogUtil.dismissDialog.
 */
package com.taobao.taoban.ui.dialog;

import android.view.View;

import com.taobao.taoban.util.DialogUtil;

class CancelClickListener implements View.OnClickListener {
	final AuthCodeDialog dialog;

	CancelClickListener(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		DialogUtil.dismissDialog(dialog);
	}
}
