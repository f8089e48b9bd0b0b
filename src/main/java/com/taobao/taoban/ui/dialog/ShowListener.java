/*
 * Runs each time AuthCodeDialog is shown: requests the keyboard for the input field, clears
 * earlier text, and asks the refresh listener, if set, for a new image.
 */
package com.taobao.taoban.ui.dialog;

import android.content.DialogInterface;

class ShowListener implements DialogInterface.OnShowListener {
	final AuthCodeDialog dialog;

	ShowListener(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		this.dialog.showKeyboard();
		this.dialog.inputField.setText("");
		if (this.dialog.imageRefreshListener != null) {
			this.dialog.imageRefreshListener.onImageRefresh(this.dialog.authImage);
		}
	}
}
