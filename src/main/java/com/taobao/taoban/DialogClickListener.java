/*
 * Handles the positive button of the dialog shown when the account is logged in elsewhere: it
 * closes the dialog, then logs the user out and starts login again.
 */
package com.taobao.taoban;

import android.content.DialogInterface;

import com.taobao.taoban.manager.LoginManager;

class DialogClickListener implements DialogInterface.OnClickListener {
	final MessageHandler handler;

	DialogClickListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int arg1) {
		dialogInterface.dismiss();
		LoginManager.getInstance().logoutAndRelogin();
	}

}
