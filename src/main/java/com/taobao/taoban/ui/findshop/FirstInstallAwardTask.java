/*
 * Waits about one second on a background thread, then runs on the main thread. There it shows the
 * first-install award toast if the fragment is still attached, and passes the current user's nick
 * to TBS.userRegister when a current user exists.
 */
package com.taobao.taoban.ui.findshop;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.ThreadUtil;
import com.taobao.taoban.util.ViewUtil;

class FirstInstallAwardTask extends AsyncTask<Void, Void, Void> {
	final PortalStreetFragment fragment;
	
	FirstInstallAwardTask(PortalStreetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return waitOneSecond(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showAwardAndRegister(result);
	}

	protected Void waitOneSecond(Void... params) {
		ThreadUtil.sleep(1000L);
		return null;
	}

	protected void showAwardAndRegister(Void result) {
		// super refers to AsyncTask.onPostExecute, not the override above, so there is no
		// recursion.
		super.onPostExecute(result);
		// getActivity returns null if the fragment was detached during the wait, and the toast is
		// skipped.
		if (fragment.getActivity() != null) {
			ViewUtil.showToast(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.first_install_award),Toast.LENGTH_LONG);
		}
		if (TaobanApplication.getCurrentUser() != null) {
			TBS.userRegister(TaobanApplication.getCurrentUser().userNick);
		}
	}
}
