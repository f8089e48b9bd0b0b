/*
 * Click listener for LoadingDialog's close image that passes the dialog to
 * DialogUtil.dismissDialog.
 */
package com.taobao.taoban.ui.dialog;

import android.view.View;

import com.taobao.taoban.util.DialogUtil;

class LoadingDismissListener implements View.OnClickListener {
	final LoadingDialog dialog;
	LoadingDismissListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		DialogUtil.dismissDialog(dialog);
	}
}
