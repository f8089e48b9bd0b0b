/*
 * Shows the notification settings screen. A background load reads four switch states from
 * SwitchManager and marks the views with them. It also dims any switch whose plugin id is in
 * PluginManager's unsubscribed list. After that, each tap on a switch runs a toggle task that asks
 * the server to flip that one setting. The views are bound in onCreate before either task starts,
 * because both tasks write to them in onPostExecute. A failed toggle request leaves the view
 * unchanged.
 */
package com.taobao.taoban.ui.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.manager.PluginManager;
import com.taobao.taoban.manager.SwitchManager;
import com.taobao.taoban.model.NotificationSwitch;
import com.taobao.taoban.model.Plugin;
import com.taobao.taoban.model.PluginList;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class NotificationsActivity extends BaseActivity {

	public View noDisturbingSwitch;

	public ImageView taojinbiSwitch;

	public ImageView newShopSwitch;

	public ImageView logisticsSwitch;

	private TextView taojinbiText;

	private TextView logisticsText;

	private TextView newShopText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		noDisturbingSwitch = findViewById(R.id.no_disturbing_switch);
		taojinbiSwitch = (ImageView) findViewById(R.id.taojinbi_switch);
		newShopSwitch = (ImageView) findViewById(R.id.new_shop_switch);
		logisticsSwitch = (ImageView) findViewById(R.id.logistics_switch);
		taojinbiText = (TextView) findViewById(R.id.taojinbi);
		logisticsText = (TextView) findViewById(R.id.logistics);
		newShopText = (TextView) findViewById(R.id.new_shop);
		// Loading starts only after every view is found, since onPostExecute writes to these
		// fields directly.
		new LoadNotificationsTask().execute();
	}

	/**
	 * Shared click handler. The back button logs a button event and finishes the screen. Any other
	 * view is treated as a switch and handed to a new SwitchToggleTask, one task per tap.
	 */
	public void notificationSwitch(View view) {
		if (view.getId() == R.id.back_btn) {
			TBS.d.a(CT.Button, "返回");
			finish();
		} else {
			new SwitchToggleTask().execute(view);
		}
	}

	class LoadNotificationsTask extends
			ActivityAsyncTask<View, Void, NotificationSwitch> {
		/**
		 * Written in doInBackground and read in onPostExecute, so the plugin list travels from the
		 * worker thread to the UI thread alongside the returned switch state.
		 */
		PluginList plugins;

		@Override
		protected NotificationSwitch doInBackground(View... params) {
			plugins = PluginManager.getInstance().getPluginList();
			return SwitchManager.getInstance().getNotificationSwitch();
		}

		@Override
		protected void onPostExecute(NotificationSwitch result) {
			noDisturbingSwitch.setSelected(result.noDisturbing);
			taojinbiSwitch.setSelected(result.taojinbi);
			newShopSwitch.setSelected(result.newShop);
			logisticsSwitch.setSelected(result.logistics);
			// A missing list or a missing unSubscribe leaves all four switches active.
			if (plugins != null && plugins.unSubscribe != null) {
				ColorStateList colorStateList = getBaseContext()
						.getResources().getColorStateList(R.color.black_fourty_percent);
				for (Plugin plugin : plugins.unSubscribe) {
					// Plugin id 2 dims the taojinbi switch, 3 dims the logistics switch and 1 dims
					// the new-shop switch; other ids are ignored. Dimming clears the click
					// listener, sets the image alpha to 102 out of 255 (40 percent) and greys the
					// label.
					if (plugin.pluginId == 2l) {
						taojinbiSwitch.setOnClickListener(null);
						taojinbiSwitch.setAlpha(102);
						taojinbiSwitch.invalidate();
						taojinbiText.setTextColor(colorStateList);
					} else if (plugin.pluginId == 3l) {
						logisticsSwitch.setOnClickListener(null);
						logisticsText.setTextColor(colorStateList);
						logisticsSwitch.setAlpha(102);
						logisticsSwitch.invalidate();
					} else if (plugin.pluginId == 1l) {
						newShopSwitch.setOnClickListener(null);
						newShopText.setTextColor(colorStateList);
						newShopSwitch.setAlpha(102);
						newShopSwitch.invalidate();
					}
				}
			}
		}
	}

	class SwitchToggleTask extends
			ActivityAsyncTask<View, Void, com.taobao.taoban.model.Switch> {

		/**
		 * Kept from doInBackground so that onPostExecute knows which view to flip.
		 */
		private View target;

		@Override
		protected com.taobao.taoban.model.Switch doInBackground(View... params) {
			com.taobao.taoban.model.Switch result = null;
			target = params[0];
			// The request asks for the opposite of the current state: a selected switch sends 0
			// and an unselected one sends 1. The logged action word follows the same test.
			int status = target.isSelected() ? 0 : 1;
			String act = target.isSelected() ? "关闭" : "开启";
			// The no-disturbing switch uses its own call. The other three share getSwitchWithFlag
			// with flag 1 (taojinbi), 2 (new shop) or 3 (logistics). Any other view id leaves
			// result null, which onPostExecute reports as an error.
			switch (target.getId()) {
			case R.id.no_disturbing_switch:
				result = SwitchManager.getInstance().getSwitch(status);
				TBS.d.a(CT.Button, "免打扰设置" + act);
				break;
			case R.id.taojinbi_switch:
				result = SwitchManager.getInstance().getSwitchWithFlag(1,
						status);
				TBS.d.a(CT.Button, "淘金币推送" + act);
				break;
			case R.id.new_shop_switch:
				result = SwitchManager.getInstance().getSwitchWithFlag(2,
						status);
				TBS.d.a(CT.Button, "上新促销推送" + act);
				break;
			case R.id.logistics_switch:
				result = SwitchManager.getInstance().getSwitchWithFlag(3,
						status);
				TBS.d.a(CT.Button, "物流提醒" + act);
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.taobao.taoban.model.Switch result) {
			super.onPostExecute(result);
			// Failures are checked in order: no response, then a non-zero status (shows msg), then
			// status 0 with success false (shows message). Only status 0 with success true flips
			// the switch.
			if (result == null) {
				showError(null);
			} else {
				if (result.status != 0) {
					showError(result.msg);
				} else {
					if (result.success) {
						target.setSelected(!target.isSelected());
					} else {
						showError(result.message);
					}
				}
			}
		}

		private void showError(String msg) {
			// Falls back to a fixed failure text when the server message is null or empty.
			if (StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(NotificationsActivity.this, "设置失败");
			} else {
				ViewUtil.showToast(NotificationsActivity.this, msg);
			}
		}
	}
}
