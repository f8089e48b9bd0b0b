/*
 * Click listener that passes its BaseButtonDialog to DialogUtil.dismissDialog; BaseButtonDialog
 * installs one on the left button by default.
 */
package com.taobao.taoban.ui.dialog;

import android.view.View;

import com.taobao.taoban.util.DialogUtil;

class BaseDialogDismissListener implements View.OnClickListener {
	final BaseButtonDialog dialog;
	BaseDialogDismissListener(BaseButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		DialogUtil.dismissDialog(dialog);
	}
}
