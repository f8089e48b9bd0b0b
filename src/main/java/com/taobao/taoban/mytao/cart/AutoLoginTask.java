/*
 * Runnable that retries login for CartActivity through LoginManager.autoLogin.
 */
package com.taobao.taoban.mytao.cart;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.LoginManager;

class AutoLoginTask implements Runnable {
	final CartActivity activity;

	AutoLoginTask(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginManager lm = LoginManager.getInstance();
		if (lm.autoLogin()) {
			Log.e("CartActivity", "自动登录成功");

			String sid = TaobanApplication.getCurrentUser().sid;
			// Message 1 with the sid is posted only when the sid is non-empty and the activity's
			// loading flag is false, so a load that is already running is not started twice.
			if (!TextUtils.isEmpty(sid) && !activity.loading) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = sid;
				activity.handler.sendMessage(msg);
			}
		} else {
			// A failed auto login falls back to logging out and starting a fresh login.
			LoginManager.getInstance().logoutAndRelogin();
		}
	}
}
