/*
 * Handles AuthCodeDialog's confirm button: dismisses the dialog, hides the keyboard, then passes
 * the trimmed input to the dialog's callback when both the text and the callback exist.
 */
package com.taobao.taoban.ui.dialog;

import android.text.Editable;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final AuthCodeDialog dialog;

	ConfirmClickListener(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		dialog.hideKeyboard();
		Editable e =  dialog.inputField.getText();
		if (e != null && dialog.callback != null) {
			dialog.callback.onCodeEntered(e.toString().trim());
		}
	}
}
