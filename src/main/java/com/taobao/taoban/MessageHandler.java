/*
 * Turns status codes posted to the app's shared handler into feedback for the user: a relogin, a
 * dialog or a toast. msg.what picks the action, and msg.obj carries the string form of the
 * activity that sent the message. A toast appears only while that string still matches the current
 * context, so results from activities the user has left are only logged. The current context comes
 * from TaobanApplication.getContext(), which activities replace through setContext.
 */
package com.taobao.taoban;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.ViewUtil;

/**
 * 公共的消息处理，包括错误处理
 */
public class MessageHandler extends Handler {

	/**
	 * Created once per handler and reused by every other-device login dialog it shows.
	 */
	private DialogInterface.OnClickListener clickListener = new DialogClickListener(this);

	public MessageHandler() {
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast expects obj to be a String or null; showToast compares it with the current
		// context's toString().
		String fromActivity = (String) msg.obj;
		// Any code not listed below is ignored.
		switch (msg.what) {
		case BaseInfo.STATUS_NO_LOGINED:
			LoginManager.getInstance().logoutAndRelogin();
			break;
		case BaseInfo.STATUS_LOGINED_IN_OTHER_MOBILE:
			showOtherLoginDialog();
			break;
		case BaseInfo.STATUS_FAIL:
			showToast(fromActivity, R.string.http_business_fail);
			break;
		case BaseInfo.STATUS_ERROR_OTHER:
			showToast(fromActivity, R.string.http_error_other);
			break;
		case BaseInfo.STATUS_ERROR_NETWORK:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case BaseInfo.STATUS_ERROR_SERVER:
			showToast(fromActivity, R.string.http_error_server);
			break;
		case BaseInfo.STATUS_ERROR_DECODE:
			showToast(fromActivity, R.string.http_error_decode);
			break;
		// JSON errors show the same text as network errors.
		case BaseInfo.STATUS_ERROR_JSON:
			showToast(fromActivity, R.string.http_error_network);
			break;
		case BaseInfo.STATUS_ERROR_UNNETWORK:
			showUnavailableDialog();
			break;
		}

	}

	private void showUnavailableDialog() {
		Context context = TaobanApplication.getContext();
		// No dialog is shown while the current context's string contains "WelcomeActivity".
		if (!context.toString().contains("WelcomeActivity"))
			DialogUtil.showNetworkErrorDialog(context).show();
	}

	private void showToast(String fromActivity, int msgID) {
		Context context = TaobanApplication.getContext();
		// Example: a request started in activity A finishes after the user has moved to activity
		// B. The strings differ, so nothing is shown and the mismatch is only logged.
		if (context.toString().equals(fromActivity)) {
			ViewUtil.showToast(context, msgID);
		} else {
			Logger.info("TaobanHandler", "showToastMsg exec fail by curActivity="
					+ context + ",fromActivity=" + fromActivity);
		}
	}

	private void showOtherLoginDialog() {
		// The dialog is built on the current context, which is an Activity only after setContext
		// has been called; before that it is the application context set in onCreate.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				TaobanApplication.getContext());
		dialog.setMessage(R.string.http_error_login_in_other);
		dialog.setPositiveButton(R.string.ok, clickListener);
		dialog.create().show();
	}
}
