/*
 * Shows the signed-in user's account page: nick, avatar, buyer rank, four order counters, a
 * banner, logistics and gold summaries, and entries served by this package's click listeners.
 * onResume attaches the activity to a MyTaoBaoBusiness and fires getMyTaoInfoR when none is
 * pending. onSuccess and onError then switch between the content view and three error views, and
 * onPause cancels the request. pendingRequest is the guard shared with RetryClickListener and
 * SidRefreshUiTask, so a new request starts only when it is null. Album (code 1) and camera (code
 * 2) results go to cropHeadPic, and a code 0 result with an outputUrl extra is shown and uploaded.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.util.StringUtils;
import android.taobao.windvane.util.NetWork;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessRequestListener;
import com.taobao.business.mytaobao.MyTaoBaoBusiness;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.manager.GoldManager;
import com.taobao.taoban.manager.UserManager;
import com.taobao.taoban.model.PersonalInfo;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.view.RankImageView;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.ui.view.CustomFontTextView;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.PhotoUtil;
import com.taobao.taoban.util.PreferenceUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

import java.io.File;
import java.text.MessageFormat;

import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoResponse;
import cyvolor.com.tao.client.user.getUserInfo.TradeObject;
import cyvolor.com.tao.client.user.getUserInfo.UserInfoData;

import org.json.JSONObject;

/**
 * 我的淘宝
 */
public class MyTaoBaoActivity extends BaseActivity implements
        RemoteBusinessRequestListener {
	/**
	 * Refreshed from TaobanApplication in onResume and SidRefreshUiTask, and its sid is set on
	 * business before each request. bindViews reads userNick and avatar from it, so onCreate needs
	 * a signed-in user.
	 */
	User currentUser;
	MyTaoBaoBusiness business;
	/**
	 * Non-null while a getMyTaoInfoR call is outstanding. It is cleared by onPause, by every error
	 * path of this business and by a success that carries user data.
	 */
	ApiID pendingRequest;

	private TextView toPayCountView;
	private TextView toDeliveryCountView;
	private TextView toConfirmCountView;
	private TextView toRateCountView;
	private ImageView avatarView;
	private ImageView bannerView;
	private RankImageView rankView;
	/**
	 * Set by CameraPickClickListener and kept across recreation through onSaveInstanceState, so
	 * the code 2 result and the post-upload delete can still find taoban_head_pic.jpg.
	 */
	String imageCacheDir=null;
	private View networkErrorView;
	private View noNetworkErrorView;
	private View serverErrorView;
	private View contentView;
	private View toPayView;
	private View toDeliveryView;
	private View toConfirmView;
	private View toRateView;
	private CustomFontTextView logisticsCountView;
	private CustomFontTextView goldCountView;
	/**
	 * Default lottery address. TaobanInfoTask may replace it with lotteryH5PageUrl, and
	 * LotteryClickListener reads it on each click.
	 */
	String lotteryUrl = Constant.H5_HOST + "/lottery/h5/app.html?ttid=42mmm021&mode=hybrid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_taobao);
		currentUser = TaobanApplication.getCurrentUser();
		// The business starts with no listener; onResume attaches this activity before any request
		// is made.
		business = new MyTaoBaoBusiness(getApplication(), null);
		bindViews();
	}

	private void updateUserInfo(UserInfoData userInfo) {
		// The rank view is cleared before the buyer rank from getRateNum is applied, so an earlier
		// rank does not linger.
		rankView.reset();
		rankView.setRankType(RankImageView.RankType.BUYER,
				StringUtils.parserInt(userInfo.getRateNum()));

		if (userInfo != null) {
			// taobao order count list;
			TradeObject tb = userInfo.getTrade();
			if (tb != null) {
				int waitForPay = StringUtils.parserInt(tb.getToPayBiz());
				int waitForFullfill = StringUtils.parserInt(tb.getHasPaid());
				int waitForReceipt = StringUtils.parserInt(tb
						.getToConfirmBiz());
				int waitForRate = StringUtils.parserInt(tb.getToComment());

				// Each count over 99 is capped for display: 150 shows "99+", while 7 shows "7".
				toPayCountView.setText(waitForPay > 99 ? "99+" : String
						.valueOf(waitForPay));
				toDeliveryCountView.setText(waitForFullfill > 99 ? "99+"
						: String.valueOf(waitForFullfill));
				toConfirmCountView.setText(waitForReceipt > 99 ? "99+" : String
						.valueOf(waitForReceipt));
				toRateCountView.setText(waitForRate > 99 ? "99+" : String
						.valueOf(waitForRate));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentUser = TaobanApplication.getCurrentUser();
		// Rebuilds the business if it has been released.
		if (business == null) {
			business = new MyTaoBaoBusiness(getApplication(), null);
		}
		business.setRemoteBusinessRequestListener(this);
		// Only one account request runs at a time. Returning from onPause, which cleared
		// pendingRequest, triggers a fresh request here.
		if (pendingRequest == null && currentUser != null) {
			business.setSid(currentUser.sid);
			pendingRequest = business.getMyTaoInfoR(null);
		}
		 // Banner and gold/logistics tasks run on every resume, whether or not a request is
		 // pending. The banner task gets the stored banner URL for comparison.
		 new BannerTask().execute(new
		 String[]{PreferenceUtil.getString2("my_taobao", "banner_url")});
		 new TaobanInfoTask().execute();
	}

	private void bindViews() {
		contentView = findViewById(R.id.my_taobao_content);
		findViewById(R.id.my_taobao_back).setOnClickListener(
				new BackClickListener(this));
		findViewById(R.id.my_taobao_settings).setOnClickListener(
				new SettingClickListener(this));
		toPayView = findViewById(R.id.l_to_pay);
		toPayView.setOnClickListener(new WaitPayClickListener(this));
		toDeliveryView = findViewById(R.id.l_to_delivery);
		toDeliveryView.setOnClickListener(new WaitShipClickListener(this));
		toConfirmView = findViewById(R.id.l_to_confirm);
		toConfirmView.setOnClickListener(new WaitConfirmClickListener(this));
		toRateView = findViewById(R.id.l_to_rate);
		toRateView.setOnClickListener(new WaitEvaluateClickListener(this));
		
		findViewById(R.id.my_taobao_orders).setOnClickListener(
				new TotalOrdersClickListener(this));
		findViewById(R.id.my_taobao_cart).setOnClickListener(
				new CartClickListener(this));
		findViewById(R.id.my_taobao_fav_auction).setOnClickListener(
				new FavoriteClickListener(this));
		findViewById(R.id.my_taobao_fav_shop).setOnClickListener(
				new ShopFavoriteClickListener(this));

		((CustomFontTextView) findViewById(R.id.my_taobao_username))
				.setText(currentUser.userNick);
		avatarView = (ImageView) findViewById(R.id.my_taobao_avatar);
		findViewById(R.id.my_taobao_avatar_circle).setOnClickListener(
				avatarClickListener);

		mImageManager.loadImageWithErrorResource(
				currentUser.avatar,
				avatarView,
				R.color.avatar_default,
				R.drawable.default_man_l,
				"_100x100.jpg",
				new boolean[] { false, false, true });

		bannerView = (ImageView) findViewById(R.id.my_taobao_banner);
		rankView = (RankImageView) findViewById(R.id.my_taobao_rank);
		toPayCountView = (TextView) findViewById(R.id.to_pay);
		toDeliveryCountView = (TextView) findViewById(R.id.to_delivery);
		toConfirmCountView = (TextView) findViewById(R.id.to_confirm);
		toRateCountView = (TextView) findViewById(R.id.to_rate);

		// 失败的状态显示
		RetryClickListener listener = new RetryClickListener(this);
		networkErrorView = findViewById(R.id.layout_error_network);
		findViewById(R.id.error_network_reload).setOnClickListener(listener);
		noNetworkErrorView = findViewById(R.id.layout_error_no_network);
		findViewById(R.id.error_no_network_reload).setOnClickListener(listener);
		serverErrorView = findViewById(R.id.layout_error_server);
		findViewById(R.id.error_server_reload).setOnClickListener(listener);
		
		logisticsCountView = (CustomFontTextView) findViewById(R.id.my_taobao_logistics_count);
		goldCountView = (CustomFontTextView) findViewById(R.id.my_taobao_gold_count);

		findViewById(R.id.my_taobao_logistics).setOnClickListener(new LogisticsClickListener(this));
		findViewById(R.id.my_taobao_gold).setOnClickListener(new GoldClickListener(this));
		findViewById(R.id.my_taobao_follow).setOnClickListener(new FollowShopClickListener(this));
		findViewById(R.id.my_taobao_lottery).setOnClickListener(new LotteryClickListener(this));
	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener already exists
	 * when bindViews attaches it. Its constructor only stores the activity.
	 */
	private View.OnClickListener avatarClickListener = new AvatarPickerClickListener(this);

	@Override
	protected void onDestroy() {
		// Nulling business lets SidRefreshUiTask's null check skip requests after the page is
		// destroyed.
		if (business != null) {
			business.destroy();
			business = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cancels the outstanding call and detaches the listener. Clearing pendingRequest lets the
		// next onResume request again.
		if (business != null && pendingRequest != null) {
			business.cancelRequest(pendingRequest);
			business.setRemoteBusinessRequestListener(null);
			pendingRequest = null;
		}
		super.onPause();
	}

	@Override
	public void onError(BaseRemoteBusiness business, Object arg, int stage,
			ApiID apiID, ApiResult result) {
		// Only stage 0 callbacks from this activity's own business are handled.
		if (business == this.business && stage == 0) {
			if (result != null) {
				// A session error starts SidRefreshTask on a new thread; a successful auto login
				// there issues a new request.
				if ("ERR_SID_INVALID".equals(result.errCode) || "ERRCODE_AUTH_REJECT".equals(result.errCode)){
					// 登录失效
					new Thread(new SidRefreshTask(this)).start();
				}else if (-4 == result.resultCode || -1000 == result.resultCode) {
					// 网络错误
					if (!NetWork.isAvailable(this)) {
						// With no connection at all, a dialog plus the no-network view are shown;
						// the branch below shows the general network view when a connection
						// exists.
						DialogUtil.showNetworkErrorDialog(this).show();
						noNetworkErrorView.setVisibility(View.VISIBLE);
						networkErrorView.setVisibility(View.GONE);
						serverErrorView.setVisibility(View.GONE);
					} else {
						networkErrorView.setVisibility(View.VISIBLE);
						noNetworkErrorView.setVisibility(View.GONE);
						serverErrorView.setVisibility(View.GONE);
					}
					contentView.setVisibility(View.GONE);
				} else if (-1 != result.resultCode) {
					// 服务器错误
					serverErrorView.setVisibility(View.VISIBLE);
					// Any code other than -4, -1000 and -1 is shown as a server error; -1 changes
					// no view.
					networkErrorView.setVisibility(View.GONE);
					noNetworkErrorView.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
				}
			} else {
				// 网络错误
				networkErrorView.setVisibility(View.VISIBLE);
				// A null result is handled as a network error.
				noNetworkErrorView.setVisibility(View.GONE);
				serverErrorView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
			}

			// Cleared on every error path, including -1 and the session branch, so a retry or
			// SidRefreshUiTask can start a new request.
			pendingRequest = null;
		}
	}

	@Override
	public void onSuccess(BaseRemoteBusiness business, Object arg, int stage,
			Object data) {
		if (business == this.business && stage == 0) {
			GetUserInfoResponse userInfoResponse = (GetUserInfoResponse) data;
			if (userInfoResponse != null) {
				UserInfoData userInfo = (UserInfoData) userInfoResponse
						.getData();
				// The content view is shown only once UserInfoData is present; without it the
				// views stay as they were.
				if (userInfo != null) {
					contentView.setVisibility(View.VISIBLE);
					networkErrorView.setVisibility(View.GONE);
					noNetworkErrorView.setVisibility(View.GONE);
					serverErrorView.setVisibility(View.GONE);
					updateUserInfo(userInfo);
					pendingRequest = null;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Blank directories are not saved.
		if (StringUtil.isNotBlank(imageCacheDir)) {
			outState.putString("img_cache_dir", imageCacheDir);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getString returns null when no directory was saved, which resets the field.
		imageCacheDir = savedInstanceState
				.getString("img_cache_dir");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here without reaching super.onActivityResult.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case 0:
			if (data != null) {
				String extraOutputUrl = data
						.getStringExtra("outputUrl");
				// The decoded image is scaled to 120x120 for the on-screen avatar, while the
				// upload below uses the file at the original path.
				Bitmap avatar = BitmapFactory.decodeFile(extraOutputUrl);
				avatar = Bitmap.createScaledBitmap(avatar, 120, 120, true);
				mImageManager.updateBitmapForUrl(avatarView, avatar,
						extraOutputUrl);
				uploadAvatarFile(extraOutputUrl);
			}
			break;
		case 1:
			if (data != null) {
				// The album pick returns a content URI in data.getData().
				cropHeadPic(data.getData());
			}
			break;
		case 2:
			// The camera writes to a fixed file name in imageCacheDir; if that file is missing,
			// nothing is cropped.
			File avatarFile = new File(imageCacheDir,
					"taoban_head_pic.jpg");
			if (avatarFile.exists()) {
				cropHeadPic(Uri.fromFile(avatarFile));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the URI into a file path and starts cropping into a fixed output file. A file-scheme
	 * URI uses its path directly; any other scheme is converted by PhotoUtil.uriToFile.
	 */
	public void cropHeadPic(Uri uri) {
		String str = null;
		if (uri.getScheme().equalsIgnoreCase("file")) {
			File f = new File(uri.getPath());
			str = f.getAbsolutePath();
		} else {
			str = PhotoUtil.uriToFile(uri).getAbsolutePath();
		}
		// The cropped image goes to snsUserHeadPic.jpg in the default directory.
		String str2 = FileUtil.getDefaultDir() + "/snsUserHeadPic.jpg";
		PhotoUtil.startCropActivity(str, str2, this, 0.5F,
				120, 120);
	}

	private void uploadAvatarFile(String paramString) {
		// An empty path shows a failure toast and starts no upload.
		if (StringUtil.isEmpty(paramString)) {
			ViewUtil.showToast(
					TaobanApplication.getContext(),
					"操作失败");
		} else
			new AvatarUploadTask().execute(new String[] { paramString });
	}

	/**
	 * Uploads the cropped avatar off the UI thread. On success it stores the new avatar URL and
	 * removes the camera temp file.
	 */
	private class AvatarUploadTask extends ActivityAsyncTask {

		private AvatarUploadTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchPersonalInfo((String[]) params);
		}

		@Override
		protected void dispatchResult(Object result) {
			onUploadResult((PersonalInfo) result);
		}

		/**
		 * Only the first parameter is used; an empty path gives uploadHeadPic a null file.
		 */
		protected PersonalInfo fetchPersonalInfo(String[] paramArrayOfString) {
			File avatarFile;

			if (StringUtil.isEmpty(paramArrayOfString[0]))
				avatarFile = null;
			else {
				avatarFile = new File(paramArrayOfString[0]);
			}
			return UserManager.uploadHeadPic(avatarFile);
		}

		/**
		 * On success it shows a toast, saves the avatar and deletes taoban_head_pic.jpg; on
		 * failure it shows the server message.
		 */
		protected void onUploadResult(PersonalInfo personal) {
			if (personal.isSuccess) {
				ViewUtil.showToast(TaobanApplication.getContext(), "操作成功");
				saveAvatarPref(personal);
				File avatarFile = new File(imageCacheDir, "taoban_head_pic.jpg");
				if (avatarFile.exists())
					avatarFile.delete();
			} else {
				ViewUtil.showToast(TaobanApplication.getContext(),errorMessageOf(personal));
			}
		}

		@Override
		public long getTimeout() {
			// Timeout value handed to ActivityAsyncTask for this upload.
			return 24000L;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The in-memory user and the "avatar" key of the "taoban-current-user" preferences change
		 * only when headPic is non-empty. commit writes the preferences synchronously either way.
		 */
		private void saveAvatarPref(PersonalInfo personal) {
			SharedPreferences localSharedPreferences = getSharedPreferences(
					"taoban-current-user", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = localSharedPreferences
					.edit();
			if (!StringUtil.isEmpty(personal.headPic)) {
				User localUser = TaobanApplication.getCurrentUser();
				localUser.avatar = personal.headPic;
				localEditor.putString("avatar", personal.headPic);
			}
			localEditor.commit();
		}

		/**
		 * Falls back to a generic failure text when there is no result or no message.
		 */
		private String errorMessageOf(PersonalInfo personal) {
			if ((personal == null) || (StringUtil.isEmpty(personal.msg)))
				return "操作失败";
			return personal.msg;
		}
	}

	/**
	 * Fetches gold and logistics info as JSON and fills the two counters and lotteryUrl.
	 */
	private class TaobanInfoTask extends BaseAsyncTask<Void, Void, String> {

		@Override
		protected Context getContext() {
			return MyTaoBaoActivity.this;
		}

		@Override
		protected String doInBackground(Void... params) {
			return GoldManager.getInstance().getGoldInfo();
		}

		@Override
		protected void dispatchResult(String result) {
			try {
				if (result != null) {
					JSONObject jsResult = new JSONObject(result);
					
					JSONObject jsCoin = jsResult.optJSONObject("coin");
					JSONObject jsLogistics = jsResult.optJSONObject("logistics");
					
					// A missing or zero unread count leaves the logistics text unchanged.
					if (jsLogistics != null && jsLogistics.optInt("unreadTotalOrderCount", 0) != 0) {
						String logisticsStr = String.valueOf(jsLogistics.optInt("unreadTotalOrderCount"));
						String args = getResources().getString(R.string.num_logistics);
						String numStr = MessageFormat.format(args, logisticsStr);
						
		                SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
		                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff8500"));
		                // Colors the first characters of the formatted text, as many as the count
		                // has digits. For a count of 12 the span covers positions 0 to 2,
		                // exclusive.
		                builder.setSpan(redSpan, 0, logisticsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                logisticsCountView.setText(builder);
					}
					
					if (jsCoin != null) {
						String moneyStr = jsCoin.optString("coinDetailInfo","");
						SpannableStringBuilder builder = new SpannableStringBuilder(moneyStr);
		                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff8500"));
		                // Colors the digit run inside the coin text. With "got 120 coins" the
		                // digits "120" start at 4, so the span is 4 to 7. If the digits are not
		                // contiguous, indexOf returns -1 and no span is set. An empty digit string
		                // gives end equal to start, which also sets no span.
		                String drew = extractDigits(moneyStr);
		                int start = moneyStr.indexOf(drew);
		                int end = start + drew.length();
		                if (start >= 0 && end > start)
		                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                goldCountView.setText(builder);
					}
					
					// Keeps the current URL when the key is absent.
					lotteryUrl= jsResult.optString("lotteryH5PageUrl", lotteryUrl);
				} else {
					// A null result clears both counters.
					logisticsCountView.setText("");
					goldCountView.setText("");
				}
				Log.v("TaobanAsyncTask", "getTaobanInfo:" + result);
			} catch (Exception e) {
				// JSON errors are printed and dropped, leaving the views as they were.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only ASCII digits in order: "a1b23" gives "123", and text without digits gives "".
	 */
	private String extractDigits(String text) {
		String result = text.trim();
		result = result == null ? "" : result;
		String digitsOnly = "";
		if (!"".equals(result)) {
			for (int i = 0; i < result.length(); i++) {
				if (result.charAt(i) >= '0' && result.charAt(i) <= '9')
					digitsOnly += result.charAt(i);
			}
		}
		
		return digitsOnly;
	}
	
	/**
	 * Loads the account banner. The background step fetches the banner URL, and onPostExecute
	 * shows it or falls back to the bundled image.
	 */
	class BannerTask extends
			AsyncLoadTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			ApiResult2 apiResult2 = HttpDownloader.requestJson(UrlBuilder
					.getUserBannerUrl());
			// Returns the URL only for status 0, non-empty text and a value different from the
			// stored one passed in params[0]; every other case returns null.
			if (apiResult2 != null && apiResult2.status == 0
					&& !StringUtil.isNullOrEmptyText(apiResult2.simpleString) && !apiResult2.simpleString.equals(params[0])) {
				return apiResult2.simpleString;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mImageManager
						.loadImageWithErrorResource(result, bannerView, R.drawable.user_banner,
								R.drawable.user_banner, null,
								new boolean[] { false, false, true });
			} else {
				// A null result shows the bundled banner drawable.
				bannerView.setImageResource(R.drawable.user_banner);
			}
		}

	}
}
