package com.taobao.taoban;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.ViewUtil;

/**
 * 公共的消息处理，包括错误处理
 */
public class MessageHandler extends Handler {

	private DialogInterface.OnClickListener clickListener = new DialogClickListener(this);

	public MessageHandler() {
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a String naming the sending activity, or null.
		String fromActivity = (String) msg.obj;
		// Negative codes map to error handling; unknown codes are ignored.
		switch (msg.what) {
		case -2:
			LoginManager.getInstance().logoutAndRelogin();
			break;
		case -3:
			showOtherLoginDialog();
			break;
		case -1:
			showToast(fromActivity, R.string.http_business_fail);
			break;
		case -99:
			showToast(fromActivity, R.string.http_error_other);
			break;
		case -97:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case -95:
			showToast(fromActivity, R.string.http_error_server);
			break;
		case -98:
			showToast(fromActivity, R.string.http_error_decode);
			break;
		case -96:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case -94:
			showUnavailableDialog();
			break;
		}

	}

	private void showUnavailableDialog() {
		Context context = TaobanApplication.getContext();
		// Skipped while the welcome screen is the current context.
		if (!context.toString().contains("WelcomeActivity"))
			DialogUtil.showNetworkErrorDialog(context).show();
	}

	private void showToast(String fromActivity, int msgID) {
		Context context = TaobanApplication.getContext();
		// Shows the toast only if the sender is still the current activity, so stale requests show
		// nothing.
		if (context.toString().equals(fromActivity)) {
			ViewUtil.showToast(context, msgID);
		} else {
			Logger.info("TaobanHandler", "showToastMsg exec fail by curActivity="
					+ context + ",fromActivity=" + fromActivity);
		}
	}

	private void showOtherLoginDialog() {
		// Needs an Activity context; the application context cannot host a dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				TaobanApplication.getContext());
		dialog.setMessage(R.string.http_error_login_in_other);
		dialog.setPositiveButton(R.string.ok, clickListener);
		dialog.create().show();
	}
}
