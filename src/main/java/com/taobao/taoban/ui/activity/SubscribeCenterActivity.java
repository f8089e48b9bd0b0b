/*
 * Drives the plugin subscription screen. onCreate builds the views, then LoadPluginsTask fetches
 * the plugin list in the background and renders either one animated row per plugin or a network
 * error view with a reload button. Tapping a row opens a PluginDialog; tapping the row's check
 * icon toggles the subscription. A toggle sets Plugin.hasSubscribe to the wanted state first and
 * then runs SubscribeTask, which sends that state and flips the flag back if the call fails.
 * pluginViews lets results update the right row, and activeDialog lets a result refresh a dialog
 * that is open.
 */
package com.taobao.taoban.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.manager.PluginManager;
import com.taobao.taoban.model.Plugin;
import com.taobao.taoban.model.PluginList;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 功能：插件订阅界面
public class SubscribeCenterActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * The same object as this, kept for toasts, animation loading and dialog creation.
	 */
	private Context context;
	private ScrollView scrollView;

	/**
	 * Written by LoadPluginsTask on its background thread.
	 */
	private PluginList pluginList;

	/**
	 * The dialog opened most recently; SubscribeTask refreshes its button if it is still showing.
	 */
	PluginDialog activeDialog;
	private ImageManager imageLoader;

	LinearLayout pluginContainer;

	private View errorView;

	/**
	 * Keyed by the Plugin objects themselves. The lookups in toggleSubscription and SubscribeTask
	 * find a row only for a plugin equal to the one put here.
	 */
	private Map<Plugin, View> pluginViews;

	private View reloadButton;

	/**
	 * Confirmation dialog shown before unsubscribing from plugins that have an alert message.
	 */
	BaseButtonDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_center);
		context = this;
		initViews();
		// Started only after initViews, so the container, the map and the error view exist when
		// the result arrives.
		new LoadPluginsTask().execute();
	}

	private void initViews() {
		imageLoader = ImageManager.getInstance(this.toString());
		scrollView = (ScrollView) findViewById(R.id.main_view);
		pluginContainer = (LinearLayout) findViewById(R.id.subscribe_layout);

		findViewById(R.id.finish_subscribe).setOnClickListener(
				new DoneClickListener(this));

		pluginViews = new HashMap<Plugin, View>();

		android.view.WindowManager wm = SubscribeCenterActivity.this
				.getWindowManager();
		// Default display height in pixels, used by showPlugins as the base offset for the
		// slide-in animations.
		screenHeight = wm.getDefaultDisplay().getHeight();

		// Inflated once here and reused by every showNetworkError call.
		errorView = SubscribeCenterActivity.this.getLayoutInflater().inflate(
				R.layout.layout_error_network, null);
		reloadButton = errorView.findViewById(R.id.error_network_reload);
		reloadButton.setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Must be set by initViews before showPlugins runs; the order in onCreate guarantees this.
	 */
	int screenHeight;

	/**
	 * Rebuilds the whole list from scratch: subscribed plugins first, then unsubscribed, each with
	 * a fresh row view. A null list is treated as empty.
	 */
	private void showPlugins(List<Plugin> subscribes,
			List<Plugin> unSubscribeList) {
		// The container and the map are both cleared, so no stale row stays reachable through
		// pluginViews.
		pluginContainer.removeAllViews();
		pluginViews.clear();
		List<Plugin> listAll = new ArrayList<Plugin>();
		if (subscribes != null) {
			listAll.addAll(subscribes);
		}
		if (unSubscribeList != null) {
			listAll.addAll(unSubscribeList);
		}

		for (int index = 0; index < listAll.size(); index++) {
			Plugin plugin = listAll.get(index);
			LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.subscribe_plugin_item1, null);
			// The layout id is reused as a view id so that onClick can tell a row tap from an icon
			// tap.
			v.setId(R.layout.subscribe_plugin_item1);

			TextView title = (TextView) v.findViewById(R.id.plugin_name);
			title.setText(plugin.name);

			TextView desc = (TextView) v.findViewById(R.id.plugin_desc);
			desc.setText(plugin.desc);

			ImageView brifly = (ImageView) v.findViewById(R.id.plugin_icon);

			imageLoader.loadImageWithErrorResource(plugin.icon, brifly, -1, -1,
					null, new boolean[] { false, false, true });

			ImageView right = (ImageView) v.findViewById(R.id.plugin_right_icon);
			// The icon's selected state mirrors hasSubscribe; toggleSubscription decides the
			// direction from isSelected, not from the flag.
			if (plugin.hasSubscribe) {
				right.setImageResource(R.drawable.subscribe_check_on);
				right.setSelected(true);
			} else {
				right.setImageResource(R.drawable.subscribe_check_off);
				right.setSelected(false);
			}
			// 对于要用固定显示的插件，不允许点击
			if (plugin.isFix) {
				// Fixed plugins keep the selected state set above but get no listener or tag, so
				// their icon never reaches toggleSubscription.
				right.setImageResource(R.drawable.subscribe_must_on);
			} else {
				right.setOnClickListener(this);
				right.setTag(plugin);
				right.setTag(R.id.tag_for_plugin, plugin.pluginId);
			}

			// The row's tag is the plugin, which onClick hands to the dialog.
			v.setTag(plugin);
			v.setOnClickListener(this);

			// measure(0, 0) uses unspecified specs, which gives the row its natural height before
			// any layout pass.
			v.measure(0, 0);
			// Starts below its final place by screenHeight minus height × (index − 1), clamped at
			// 0. With a 1920 px screen and 150 px rows, index 0 starts 2070 px down and index 3
			// starts 1620 px down.
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					Math.max(0,
							screenHeight - v.getMeasuredHeight() * (index - 1)),
					0);
			animation.setDuration(800);

			v.startAnimation(animation);

			Animation slideLeftAnimationItem = AnimationUtils.loadAnimation(context,
					R.anim.slide_right);
			RelativeLayout lll = (RelativeLayout) v
					.findViewById(R.id.linerout_item);
			// Durations grow by 30 ms per row, up to 900 ms: index 0 gets 700, index 6 gets 880,
			// and index 7 onward gets 900.
			slideLeftAnimationItem.setDuration(Math.min(900, 700 + 30 * index));
			lll.startAnimation(slideLeftAnimationItem);

			// The map is filled in the same loop as the container, so each plugin shown has
			// exactly one entry.
			pluginViews.put(plugin, v);
			pluginContainer.addView(v);
		}
		// transparent spacer below the last item
		View footView = new View(this);
		footView.setBackgroundColor(Color.TRANSPARENT);
		footView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100));
		pluginContainer.addView(footView);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so that this exit transition replaces the default one.
		this.overridePendingTransition(R.anim.fade_zoom_in, R.anim.fade_out);
	}

	/**
	 * Loads the plugin list off the UI thread and shows either the rows or the error view.
	 */
	class LoadPluginsTask extends BaseAsyncTask<Void, Void, PluginList> {
		/**
		 * Set once a result has been handled, so a later cancellation report does not cover the
		 * rows with the error view.
		 */
		boolean loaded = false;

		@Override
		protected PluginList doInBackground(Void... params) {
			// The list is also stored in the activity's pluginList field.
			pluginList = PluginManager.getInstance().getPluginList();
			return pluginList;
		}

		@Override
		protected void onPostExecute(PluginList pluginList) {
			super.onPostExecute(pluginList);
			loaded = true;
			if (pluginList != null) {
				// Only when both lists are null is the result treated as a failure; a single null
				// list still renders, because showPlugins skips nulls.
				if (pluginList.subscribe == null
						&& pluginList.unSubscribe == null) {
					showNetworkError();
					return;
				}
				showPlugins(pluginList.subscribe, pluginList.unSubscribe);
			} else {
				showNetworkError();
			}
		}

		@Override
		protected void onCancelledResult(PluginList result) {
			super.onCancelledResult(result);
			// The error view shows only if no result has been handled yet.
			if (!loaded) {
				showNetworkError();
			}
		}

		@Override
		protected Context getContext() {
			return SubscribeCenterActivity.this;
		}

	}

	/**
	 * Replaces whatever is in the container with the shared error view.
	 */
	private void showNetworkError() {
		pluginContainer.removeAllViews();
		// Sized to the display width and to the display height minus 100 px.
		pluginContainer.addView(errorView, new LinearLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight() - 100));
	}

	/**
	 * Full-screen dialog for one plugin, with its name, image, close control and a subscribe
	 * button.
	 */
	class PluginDialog extends Dialog {
		final SubscribeCenterActivity activity = SubscribeCenterActivity.this;
		Plugin plugin;

		private Button subscribeButton;

		private View anchorView;

		/**
		 * When the plugin is subscribed the button is hidden; otherwise it is shown with the
		 * subscribe colours, background and text.
		 */
		public void updateSubscribeButton(boolean hasSubscribe) {
			if (hasSubscribe) {
				subscribeButton.setVisibility(View.GONE);
			} else {
				subscribeButton.setVisibility(View.VISIBLE);
				subscribeButton.setTextColor(getResources().getColorStateList(
						R.color.selector_aita_subscibe_orange_white));
				subscribeButton
						.setBackgroundResource(R.drawable.selector_highlight_button);
				subscribeButton.setText(getResources().getString(
						R.string.immeditly_subscribe));
			}
		}

		public PluginDialog(Context context, Plugin plugin, View viewList) {
			super(context, R.style.theme_brifly_dialog);
			this.plugin = plugin;
			this.anchorView = viewList;
			initDialog();
		}

		private void initDialog() {
			this.setContentView(R.layout.subscribe_dialog);
			// A tap outside the content closes the dialog.
			this.setCanceledOnTouchOutside(true);

			TextView title = (TextView) this.findViewById(R.id.plugin_name);
			title.setText(plugin.name);

			this.findViewById(R.id.close_dialog).setOnClickListener(
					new ShowDialogClickListener(this));

			ImageView brifly = (ImageView) this.findViewById(R.id.brifly_img);
			imageLoader.loadImageWithErrorResource(plugin.pluginImgUrl,
					brifly, -1, -1, null, new boolean[] { false, false, true });

			subscribeButton = (Button) this.findViewById(R.id.subscribe_btn);
			// The button's first state comes from the plugin's current flag; SubscribeTask updates
			// it later.
			updateSubscribeButton(plugin.hasSubscribe);

			subscribeButton.setOnClickListener(new ToggleSubscribeListener(
					this));
			// The window's attributes are changed after the content is set, so the dialog fills
			// the screen and is centred.
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			this.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Sends a plugin's new subscription state and updates the row icon, the toast and any open
	 * dialog from the result.
	 */
	class SubscribeTask extends ActivityTask<Plugin, Void, Boolean> {
		/**
		 * Kept from doInBackground so that the result handler knows which row to update.
		 */
		Plugin plugin;

		@Override
		protected Boolean doInBackground(Plugin... plugins) {
			plugin = plugins[0];
			// hasSubscribe already holds the wanted state, set by the caller, so 1 asks to
			// subscribe and 0 asks to unsubscribe.
			Boolean result = PluginManager.getInstance().checkPluginEnabled(
					plugins[0].pluginId, plugins[0].hasSubscribe ? 1 : 0);
			return result;
		}

		@Override
		protected void dispatchResult(Boolean result) {
			// Every result is routed through onSubscribeResult.
			onSubscribeResult(result);

		}

		protected void onSubscribeResult(Boolean result) {
			// The base dispatch runs before the UI is updated.
			super.dispatchResult(result);
			// Success needs a non-null true result; null and false both take the failure branch.
			if (result != null && result && plugin != null) {
				View v = pluginViews.get(plugin);
				ImageView right = (ImageView) v
						.findViewById(R.id.plugin_right_icon);
				// The flag already holds the new state, so false here means the plugin was just
				// unsubscribed.
				if (!plugin.hasSubscribe) {
					TBS.d.a(CT.Button, plugin.name + "取消订阅");
					right.setImageResource(R.drawable.subscribe_check_off);
					right.setSelected(false);
					if (context != null) {
						ViewUtil.showToast(context,
								R.string.subscribe_canceled);
					}
				} else {
					TBS.d.a(CT.Button, plugin.name + "订阅");
					right.setImageResource(R.drawable.subscribe_check_on);
					right.setSelected(true);
					if (context != null) {
						ViewUtil.showToast(context, R.string.subscribe_success);
					}
				}

				// Keeps an open dialog's button in step with the row that was just updated.
				if (activeDialog != null && activeDialog.isShowing()) {
					activeDialog.updateSubscribeButton(plugin.hasSubscribe);
				}

			} else {
				// Reached on a null or false result; the flag is then put back to its state before
				// the toggle.
				ViewUtil.showToast(context, R.string.do_subscribe_failed);
				// if subscribe failed restore the subscription state.
				plugin.hasSubscribe = !plugin.hasSubscribe;
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Row views carry the layout id as a marker; see showPlugins.
		if (id == R.layout.subscribe_plugin_item1) {
			Plugin plugin = (Plugin) v.getTag();
			// Replaces any earlier activeDialog reference with the new one.
			activeDialog = new PluginDialog(context, plugin, v);
			activeDialog.show();

		} else if (id == R.id.plugin_right_icon) {
			// Reached only from the check icons of plugins that are not fixed, the only icons
			// given this listener.
			toggleSubscription(v);
		}
	}

	private void toggleSubscription(View v) {
		// The icon's tag is the plugin, and the map supplies that plugin's row.
		final Plugin plugin = (Plugin) v.getTag();
		View pluginView = this.pluginViews.get(plugin);
		final View right = pluginView
				.findViewById(R.id.plugin_right_icon);
		if (plugin != null) {
			String alertMsg = null;
			int pluginId = (int) plugin.pluginId;
			// Plugin ids 2, 3, 7 and 8 get a confirmation message before unsubscribing; every
			// other id leaves alertMsg null.
			switch (pluginId) {
			case 2:
				alertMsg = "亲，你不想再领取\n淘金币了吗？";
				break;
			case 3:
				alertMsg = "亲，你不想再查看物流了吗？";
				break;
			case 7:
				alertMsg = "亲，你不想再看到\n降价宝贝了吗？";
				break;
			case 8:
				alertMsg = "亲，你不想看到\n彩票信息了吗？";
				break;
			}
			// A selected icon means subscribed, so this branch unsubscribes.
			if (right.isSelected()) {
				// to unsubscribe
				if (TextUtils.isEmpty(alertMsg)) {
					// Without a message, the flag is cleared and the task starts at once.
					plugin.hasSubscribe = false;
					new SubscribeTask().execute(plugin);
				} else {
					// With a message, hasSubscribe is left unchanged and no task starts here; the
					// dialog's listener receives the plugin.
					confirmDialog = new BaseButtonDialog(this,
							new UnsubscribeClickListener(this, plugin));
					confirmDialog.setLeftText("取消");
					confirmDialog.setRightText("确定");
					confirmDialog.setMessage(alertMsg);
					confirmDialog.show();
				}
			} else {
				// Subscribing never asks for confirmation.
				plugin.hasSubscribe = true;
				new SubscribeTask().execute(plugin);
			}
		}

	}

}
