/*
 * Daily gold-coin screen with a two-page pager. Page one shows the user, the coin total and a
 * tap-to-claim circle; page two links to the lottery and lady pages. Each onResume runs
 * DailyCoinTask, whose result fills the totals, enables or disables the circle, picks a page and
 * reveals the pager. A claim runs CheckCodeTask, whose grant status either completes through
 * onGoldGranted or opens the check-code popup, whose listeners submit again. Both tasks post
 * progress messages from the background to progressHandler, and the alive flag stops those after
 * destruction.
 */
package com.taobao.taoban.ui.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.manager.CoinManager;
import com.taobao.taoban.model.DailyCoin;
import com.taobao.taoban.model.User;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.dialog.TwoLineDialog;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;

/**
 * 淘金币领取界面.
 * 
 */
public class GoldReceiveActivity extends BaseActivity {
	private TextView goldText;
	private TextView mySumText;
	private TextView nameText;
	private TextView bottomText;
	private TextView receiveButton;

	private TextView titleText;
	private ImageView avatarView;

	/**
	 * Caption template for today's coins. Every "0" character in it is replaced by the count.
	 */
	private String receiveCaps;

	private boolean fromPush;

	private ViewPager pager;
	private ArrayList<View> pageViews;
	private View firstPage;
	private View secondPage;
	/**
	 * Package-visible so the click and animation listeners can reach it.
	 */
	LinearLayout circleLayout;
	/**
	 * Created by the first showCheckCodeDialog call; null before any check code is requested.
	 */
	PopupWindow popup;

	private ImageView checkCodeImage;
	private View dialogView;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Input field of the most recently inflated popup, read by the OK and image listeners.
	 */
	EditText checkCodeText;
	/**
	 * Refetched on every onResume; updateCoinSum writes the new total into it.
	 */
	User user;

	/**
	 * Both animations are reloaded on each activation, and each one's listener starts the other.
	 */
	Animation circleInAnim;
	Animation circleOutAnim;

	/**
	 * Shown in the caption before the server answers.
	 */
	private int coinCount = 0;
	boolean resumed = true;
	/**
	 * Replaced by the resource text in bindViews. With this default text and a tomorrow count of
	 * 15, the caption becomes "明天可领15淘金币".
	 */
	private String tomorrowCaps = "明天可领0淘金币";

	/**
	 * False from onDestroy on; ProgressHandler drops progress messages while it is false.
	 */
	boolean alive = true;

	/**
	 * While true, the two animation listeners keep restarting each other.
	 */
	boolean circleActive = false;

	/**
	 * Set by a circle tap and cleared by either link listener. The next coin-info load shows the
	 * lottery dialog only while this is true and both coin kinds are granted.
	 */
	boolean lotteryPending = false;

	/**
	 * One instance serves both the second page's coin entry and the lottery dialog's right button.
	 */
	private LotteryClickListener lotteryListener = new LotteryClickListener();

	TwoLineDialog lotteryDialog = null;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.rotary_reward1);

		Intent intent = getIntent();
		if (intent != null) {
			// Any launch intent sets the placeholder count to 10, which bindViews then puts into
			// the caption.
			coinCount = 10;
			fromPush = intent.getBooleanExtra("isFromPush", false);
			if (fromPush) {
				TBS.d.a("push恢复");
			}
		}

		// initViews must run first, because bindViews looks up views inside the pages that
		// initViews inflates.
		initViews();
		bindViews();
	}

	private void initViews() {

		this.titleText = (TextView) this.findViewById(R.id.actionbar_title_tv);
		this.pager = (ViewPager) findViewById(R.id.rotar_Pages);

		pageViews = new ArrayList<View>();

		firstPage = getLayoutInflater()
				.inflate(R.layout.rotary_reward_item1, null);
		pageViews.add(firstPage);

		secondPage = getLayoutInflater().inflate(R.layout.rotary_reward_item3,
				null);
		pageViews.add(secondPage);

		pager.setAdapter(new ViewListPagerAdapter(pageViews));
		// Applies page-one title and dots. The pager stays hidden until coin info arrives.
		showPage(0);
		pager.setOnPageChangeListener(new GoldPageChangeListener(this));
		pager.setVisibility(View.GONE);
	}

	/**
	 * Target 0 gets the gold title and the first dot highlighted; any other value gets the
	 * activity title and the second dot.
	 */
	void showPage(int target) {
		this.pager.setCurrentItem(target);

		if (target == 0) {
			titleText.setText(R.string.gold);
			this.findViewById(R.id.focus_1).setBackgroundResource(
					R.drawable.icon_point_org);
			this.findViewById(R.id.focus_2).setBackgroundResource(
					R.drawable.icon_point_gary);
		} else {
			titleText.setText(R.string.gold_activity);
			this.findViewById(R.id.focus_1).setBackgroundResource(
					R.drawable.icon_point_gary);
			this.findViewById(R.id.focus_2).setBackgroundResource(
					R.drawable.icon_point_org);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		alive = true;
		// 获取金币信息
		DailyCoinTask task = new DailyCoinTask();
		task.execute();
		resumed = true;
		user = TaobanApplication.getCurrentUser();
		// Avatar circle size is 80% of the head dimension, e.g. 100 px gives 80.
		int circle = scaledDimension(R.dimen.rc_user_head_wh, 0.8f);
		// Without a current user, the name and avatar keep their layout defaults.
		if (user != null) {
			System.out.println("nick:" + user.userNick);
			this.nameText.setText(user.userNick);
			mImageManager.loadCircleImage(user.avatar, avatarView, R.drawable.default_man_l,
					"_320x320.jpg", circle);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops the pulse loop once the running animation pass ends.
		circleActive = false;
	}

	/**
	 * 计算缩放后的尺寸大小
	 */
	private int scaledDimension(int id, float f) {
		// The cast truncates toward zero, e.g. 99.9 becomes 99.
		return (int) (this.getResources().getDimension(id) * f);
	}

	/**
	 * 为视图控件绑定事件
	 */
	private void bindViews() {
		circleLayout = (LinearLayout) firstPage.findViewById(R.id.circle_linear);

		nameText = (TextView) firstPage.findViewById(R.id.re_user_name);
		goldText = (TextView) firstPage.findViewById(R.id.user_glod);
		mySumText = (TextView) firstPage.findViewById(R.id.my_glod_sum);
		bottomText = (TextView) firstPage.findViewById(R.id.rt_bottomTextView);
		receiveButton = (TextView) firstPage.findViewById(R.id.rt_ReceiveButton);

		circleLayout.setOnClickListener(new CircleClickListener(this));
		// Stays disabled until coin info shows the daily coin unclaimed.
		circleLayout.setEnabled(false);

		avatarView = (ImageView) firstPage.findViewById(R.id.rt_topImageView);

		Resources res = getResources();
		receiveCaps = res.getString(R.string.rc_receive_caps);
		tomorrowCaps = res.getString(R.string.rc_tm_receive_caps);

		// First caption uses the placeholder count, e.g. 10, until the server's numbers replace
		// it.
		bottomText.setText(receiveCaps.replace("0", coinCount + ""));

		this.findViewById(R.id.back_btn).setOnClickListener(
				new BackClickListener(this));

		secondPage.findViewById(R.id.gold_coin).setOnClickListener(
				lotteryListener);
		secondPage.findViewById(R.id.gold_gril).setOnClickListener(
				new GoldGirlClickListener(this));
	}

	private class DailyCoinTask extends BaseAsyncTask<Void, Void, DailyCoin> {

		@Override
		protected Context getContext() {
			return GoldReceiveActivity.this;
		}

		@Override
		protected DailyCoin doInBackground(Void... params) {

			DailyCoin coins = null;
			try {
				// Runs on the background thread; the message is delivered on the main thread by
				// progressHandler.
				sendProgress(true);
				coins = CoinManager.getInstance().getGoldInfo();

			} catch (Exception e) {
				// Any failure yields null, which onPostExecute treats as a network error.
				e.printStackTrace();
			}
			return coins;
		}

		@Override
		protected void onPostExecute(DailyCoin coin) {

			try {
				sendProgress(false);

				if (coin != null) {

					updateCoinSum(coin);
					// An unclaimed daily coin lights the circle and shows today's count. Otherwise
					// the button turns grey with the finished text and the caption shows
					// tomorrow's count.
					if (!coin.isDailyCoinGranted()) {
						setCircleActive(true);
						bottomText.setText(receiveCaps.replace("0",
								String.valueOf(coin.getCoinToday())));
					} else {
						bottomText.setText(tomorrowCaps.replace("0",
								coin.getCoinTomorrow() + ""));

						receiveButton.setText(getResources().getString(
								R.string.get_glod_finish));
						receiveButton.setTextColor(Color.parseColor("#bbbbbb"));
						setCircleActive(false);
					}

					// Unclaimed daily coin selects page one, otherwise an unclaimed random coin
					// selects page two. When both are granted the page is left as it is, and the
					// dialog appears only if a circle tap left lotteryPending set.
					if (!coin.isDailyCoinGranted()) {
						showPage(0);
					} else if(!coin.isRandomCoinGranted()){
						showPage(1);
					} else if (coin.isDailyCoinGranted() && coin.isRandomCoinGranted() && lotteryPending) {
						lotteryDialog = new TwoLineDialog(GoldReceiveActivity.this);
						lotteryDialog.setRightClickListener(lotteryListener);
						lotteryDialog.setLineOneText("恭喜，领取成功！");
						lotteryDialog.setLineOneColor(Color.argb(0xff, 0x33,0x33,0x33));
						lotteryDialog.setLineOneSize(14);
						lotteryDialog.setLineTwoText("淘金币送百万红包啦");
						lotteryDialog.setLineTwoColor(Color.argb(0xff, 0xff, 0x85, 0x33));
						lotteryDialog.setLineTwoSize(16);
						lotteryDialog.setRightText("马上抽奖");
						lotteryDialog.setLeftText("取消");
						lotteryDialog.show();
					}

					// The pager is shown only after a successful load.
					pager.setVisibility(View.VISIBLE);
				} else {
					ViewUtil.showToast(GoldReceiveActivity.this,
							R.string.http_error_hint);
					finish();
				}
			} catch (Exception e) {
				// An exception while updating the views is printed and dropped, keeping whatever
				// was already updated.
				e.printStackTrace();
			}

		}

	}

	private void setCircleActive(boolean isActive) {
		if (isActive) {
			circleLayout.setEnabled(true);
			circleLayout
					.setBackgroundResource(R.drawable.icon_taojinbi_circle_light);
			circleActive = true;
			// Fresh animation objects and listeners are created on each activation; the loop
			// starts with circleInAnim.
			this.circleInAnim = AnimationUtils.loadAnimation(this,
					R.anim.circle_in);
			this.circleInAnim
					.setAnimationListener(new CircleOutAnimationListener(this));

			this.circleOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.circle_out);
			this.circleOutAnim
					.setAnimationListener(new CircleInAnimationListener(this));

			circleLayout.startAnimation(circleInAnim);
		} else {
			circleLayout
					.setBackgroundResource(R.drawable.icon_taojinbi_circle_disabled);
			circleLayout.setEnabled(false);
			circleActive = false;
		}
	}

	/**
	 * The check code is null for a circle tap and the typed text when it comes from the popup.
	 */
	void requestGold(final String checkCode) {
		new CheckCodeTask().execute(checkCode);
	}

	/**
	 * 领取金币成功后更新界面
	 */
	void onGoldGranted(DailyCoin coin) {
		// Success toast, with every "5" in the resource text replaced by today's count.
		ViewUtil.showToast(GoldReceiveActivity.this, getResources().getString(R.string.rc_rev_success).replace("5", coin.getCoinToday()+""));

		receiveButton.setText(getResources().getString(
				R.string.get_glod_finish));
		receiveButton.setTextColor(Color.parseColor("#bbbbbb"));

		// After a grant: disable the circle, show tomorrow's count, refresh the totals and move to
		// the activity page.
		setCircleActive(false);
		bottomText
				.setText(tomorrowCaps.replace("0", coin.getCoinTomorrow() + ""));
		updateCoinSum(coin);
		showPage(1);
	}

	private void updateCoinSum(DailyCoin coin) {

		String glod = String.valueOf(coin.getCoinSum());

		// Keeps the shared user object's total in step with the screen.
		user.coinAmount = coin.getCoinSum();

		goldText.setText(glod);
		mySumText.setText(glod);
	}

	/**
	 * 更新进度条.
	 * 
	 * @param show
	 */
	private void sendProgress(boolean show) {
		Message msg = new Message();
		if (show) {
			// 1 asks ProgressHandler to show the dialog, 0 to hide it.
			msg.what = 1;
		} else {
			msg.what = 0;
		}

		this.progressHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 */
	Handler progressHandler = new ProgressHandler(this);

	@Override
	protected void onDestroy() {
		// Cleared before the dialog is dismissed, so queued show messages cannot reopen it.
		alive = false;
		this.dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// A push-launched screen that is the root activity opens PortalActivity before finishing,
		// so the app keeps a screen.
		if (fromPush && AppActivityManager.getInstance().isRootActivity(this)) {
			Intent intentPortal = new Intent(this, PortalActivity.class);
			startActivity(intentPortal);
		}
		super.finish();
	}

	private void showCheckCodeDialog(final String url) {

		// While the popup is showing, only the image reloads, and the typed text in the existing
		// field is kept.
		if (popup != null && popup.isShowing()) {
			mImageManager.loadImageWithOptions(url, checkCodeImage, R.color.transparent, -1, null, false, false, 0);

		} else {
			dialogView = getLayoutInflater().inflate(
					R.layout.rotar_reward_dialog, null);
			cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new CancelClickListener(this));
			checkCodeText = (EditText) dialogView
					.findViewById(R.id.checkCodeText);

			checkCodeImage = (ImageView) dialogView
					.findViewById(R.id.checkCodeUrl);
			mImageManager.loadImageWithOptions(url, checkCodeImage, R.color.transparent, -1, null, false, false, 0);
			checkCodeImage
					.setOnClickListener(new CheckCodeImageClickListener(this));

			okButton = (Button) dialogView.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new CheckCodeOkListener(this));

			// -1 is MATCH_PARENT, so the popup covers the window; focusable lets the text field
			// take input.
			popup = new PopupWindow(this);
			// 设置属性
			popup.setWidth(-1);
			popup.setHeight(-1);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popup.setContentView(dialogView);

			// 在顶部显示
			popup.showAtLocation(dialogView, Gravity.TOP, 0, 0);
			// 刷新状态
			popup.update();
		}

	}

	/**
	 * 以固定的视图列表作为分页内容的适配器
	 */
	class ViewListPagerAdapter extends PagerAdapter {
		ArrayList<View> views;

		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity test, because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * 请求淘金币操作
	 */
	class CheckCodeTask extends AsyncLoadTask<String, String, DailyCoin> {

		@Override
		protected DailyCoin doInBackground(String... params) {
			DailyCoin coins = null;
			try {
				sendProgress(true);
				// params[0] is null for a circle tap.
				coins = CoinManager.getInstance().getDailyCoin(params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return coins;
		}

		@Override
		protected void onPostExecute(DailyCoin coin) {
			try {
				sendProgress(false);
				// A null result only hides the progress dialog; no message is shown.
				if (coin == null) {
					return;
				}

				// Statuses outside 1–6 are ignored.
				switch (coin.getGrantStatus()) {
				case 1: // 成功
					onGoldGranted(coin);
					break;
				case 2: // 无可领取金币
					ViewUtil.showToast(GoldReceiveActivity.this,
							R.string.rc_rev_err);
					bottomText.setText(tomorrowCaps.replace("0", coin
							.getCoinTomorrow() + ""));
					break;
				case 3: // 连接失败
					ViewUtil.showToast(GoldReceiveActivity.this,
							R.string.rc_net_err);
					break;
				// Falls through to case 4, so a wrong code shows its toast and then refreshes or
				// opens the check-code popup.
				case 5: // 校验码错误
					ViewUtil.showToast(GoldReceiveActivity.this,
							R.string.rc_check_code_err);
				case 4: // 显示校验码

					showCheckCodeDialog(UrlBuilder.getCheckCodeUrl());
					break;
				case 6: // 业务错误
					ViewUtil.showToast(GoldReceiveActivity.this,
							R.string.rc_bus_err);
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	private class LotteryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears the pending offer and closes the dialog before opening the lottery page.
			lotteryPending = false;
			DialogUtil.dismissDialog(lotteryDialog);
			// H5版的抽奖页面，地址取自UrlBuilder.getLuckyDrawUrl()
			Bundle bundle = new Bundle();
			bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
			bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL",
					UrlBuilder.getLuckyDrawUrl());
			bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_TITLE",
					"淘金币抽奖");
			ActivityUtil.startFromBundle(
					GoldReceiveActivity.this, bundle);
			// 统计抽奖按钮
			TBS.d.a(CT.Button, "淘金币抽奖");
		}
	}

}
