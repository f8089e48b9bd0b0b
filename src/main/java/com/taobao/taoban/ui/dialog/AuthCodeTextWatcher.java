/*
 * TextWatcher that acts only after each edit, switching the dialog's confirm control on or off.
 */
package com.taobao.taoban.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Confirm is enabled only while the code field holds something other than whitespace.
 */
class AuthCodeTextWatcher implements TextWatcher {
	final AuthCodeDialog dialog;

	AuthCodeTextWatcher(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: "  " trims to empty and disables; " 4a " keeps "4a" and enables.
		if (s != null && s.toString().trim().length() > 0) {
			dialog.enableConfirm();
		} else {
			dialog.disableConfirm();
		}
	}
}
