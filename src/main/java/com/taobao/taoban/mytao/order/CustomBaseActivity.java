/*
 * Base activity that loads data the first time the window gains focus and logs in again when a
 * request fails for login reasons. It shows network or server errors either as a toast or as an
 * in-page error layout. handleErrorWithToast records the failed call's business and ApiID. If a
 * re-login then succeeds for the same user nick, retry resends that request with the new sid. From
 * onCreate until onDestroy each instance listens for BROADCAST_ACTIVITY_ORDER and finishes when
 * the finish key is set.
 */
package com.taobao.taoban.mytao.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.util.TaoLog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.mytao.misc.ErrorCodeMapper;
import com.taobao.taoban.mytao.misc.ViewSetter;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class CustomBaseActivity extends BaseActivity {

	/**
	 * Set by load before onLoaded runs. While it is false, window focus triggers a load, and a
	 * successful login calls load instead of onLoginSuccess.
	 */
	protected boolean mIsDataLoaded = false;
	public static final String BROADCAST_ACTIVITY_ORDER = "broadcast_activity_order";
	public static final String INTENT_KEY_ORDER_FINISH = "intentkey_finish";
	public static final String ORDER_ID = "order_id";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			handleBroadcastReceive(context, intent);
		}
	};
	protected String mUserNick;

	/**
	 * refresh by broadcast
	 */
	public static void sendBroadcast(Context context, String notifyMessage, String orderId) {
		// Nothing is sent for a null context or an empty message key. The message is used as the
		// extra's key with the value true, so passing INTENT_KEY_ORDER_FINISH makes every
		// registered instance finish.
		if (context != null && !StringUtil.isEmpty(notifyMessage)) {
			TaoLog.Logd("BaseActivity", LOAD_OR_REFRESH_DATA_TAG + " Send NeedRefresh Broadcast key = "
					+ notifyMessage);
			Intent intent = new Intent();
			intent.setAction(BROADCAST_ACTIVITY_ORDER);
			intent.putExtra(notifyMessage, true);
			if (orderId != null) {
				intent.putExtra(ORDER_ID, orderId);
			}
			context.sendBroadcast(intent);
		}
	}

	protected void handleBroadcastReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(INTENT_KEY_ORDER_FINISH, false)) {
			finish();
		}
	}

	public void handleErrorWithToast(BaseRemoteBusiness business, Object data, int errorCode, ApiID id,
			ApiResult result) {
		// The business and ApiID are kept so onLoginSuccess can resend this same request after a
		// re-login; nothing is handled when result is null.
		this.mBusiness = business;
		this.mApiID = id;
		if (result != null) {
			if (result.errCode != null) {
				handleError(result.errCode, result.errDescription);
			} else {
				// Without an errCode, the numeric resultCode is passed as its decimal text.
				handleError(result.resultCode + "", result.errDescription);
			}
		}
	}

	protected Class<?> originalActivity;
	public static final int LOGIN_CAUSE_TYPE_NONE = -1;
	public static final int LOGIN_CAUSE_TYPE_NEXT_PAGE = 1;
	public int mLoginCauseType;

	public void handleError(String code, String desc) {
		int error = ErrorCodeMapper.mapErrorCode(code, desc);
		switch (error) {
		// login required
		case 100:
			// Marks the login as caused by a next-page request, then tries autoLogin first through
			// reLogin.
			mLoginCauseType = LOGIN_CAUSE_TYPE_NEXT_PAGE;
			reLogin();
			break;
		// session no longer valid
		case 101:
			// Goes straight to logout and re-login, without the autoLogin attempt that reLogin
			// makes first.
			LoginManager.getInstance().logoutAndRelogin();
			break;
		// no network
		case 102:
			// The dialog is shown here. setErrorTip(102) then adds no toast, since the toast
			// switch has no 102 case, and only fills the layout when data is empty.
			DialogUtil.showNetworkErrorDialog(this).show();
			setErrorTip(102, null);
			break;
		// network error
		case 103:
			setErrorTip(103, null);
			break;
		// server error
		case 104:
			setErrorTip(104, null);
			break;
		// error with a message of its own
		case 105:
			// For the code "ORDER_NOT_FOUND", matched ignoring case, the generic server error text
			// replaces the server's description.
			setErrorTip(
					105,
					"ORDER_NOT_FOUND".equalsIgnoreCase(code) ? this.getString(R.string.error_server) : desc);
			break;
		default:
			break;
		}
	}

	protected void setErrorTip(int errorTipType, String errorTipInfo) {
		// Screens that already show data get a toast; empty screens get the error layout and a
		// hidden list. As defined here isEmptyData returns false, so the toast path is taken
		// unless a subclass overrides it.
		if (!isEmptyData()) {
			setErrorTipToast(errorTipType, errorTipInfo);
		} else {
			setErrorTipLayout(errorTipType, errorTipInfo);
			setListViewVisible(false);
		}
	}

	protected boolean isEmptyData() {
		return false;
	}

	private void setErrorTipToast(int errorTipType, String errorTipInfo) {
		switch (errorTipType) {
		case 103:
			ViewUtil.showToast(this, R.string.error_network);
			break;
		case 104:
			ViewUtil.showToast(this, R.string.error_server);
			break;
		case 105:
			ViewUtil.showToast(this, errorTipInfo);
			break;
		default:
			break;
		}
	}

	protected void setListViewVisible(boolean visible) {

	}

	final void setErrorTipLayout(int errorTipType, String errorTipInfo) {
		// The error layout is looked up once and cached. A view with id include_error_network must
		// exist in the content view, or the lookups below fail on null.
		if (mLayoutNetworkError == null) {
			mLayoutNetworkError = findViewById(R.id.include_error_network);
		}

		TextView textView = (TextView) mLayoutNetworkError.findViewById(R.id.cart_error_message);
		ImageView imageView = (ImageView) mLayoutNetworkError.findViewById(R.id.cart_error_icon);
		TextView txtView = (TextView) mLayoutNetworkError.findViewById(R.id.error_network_reload);
		txtView.setText(getString(R.string.reload));
		// Tapping reload calls onLoaded directly, not load, so mIsDataLoaded and mUserNick are
		// left unchanged.
		txtView.setOnClickListener(mOnClickListener);
		switch (errorTipType) {
		case 102:
			textView.setText(getString(R.string.error_no_network));
			imageView.setImageResource(R.drawable.icon_wifi);
			break;
		case 103:
			textView.setText(getString(R.string.error_network));
			imageView.setImageResource(R.drawable.icon_wifi);
			break;
		case 104:
			textView.setText(getString(R.string.error_server));
			imageView.setImageResource(R.drawable.icon_serverbusy);
			break;
		case 105:
			textView.setText(errorTipInfo);
			imageView.setImageResource(R.drawable.icon_serverbusy);
			break;
		default:
			break;
		}
		setLayoutNetworkErrorVisible(true);
	}

	public void setLayoutNetworkErrorVisible(boolean visibility) {
		if (mLayoutNetworkError != null) {
			mLayoutNetworkError.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	private static final int NOTIFY_LOGINSUCESS = 1;
	private static final int NOTIFY_SHOW_ERROR = 2;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NOTIFY_LOGINSUCESS:
				// A login that succeeds before any load starts the first load. After data was
				// loaded, it tries to resend the failed request instead.
				if (!mIsDataLoaded) {
					load();
				} else {
					onLoginSuccess();
				}
				break;
			case NOTIFY_SHOW_ERROR:
				// arg1 carries the error tip type and obj the tip text.
				setErrorTipLayout(msg.arg1, (String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onLoaded() {
	}

	public void reLogin() {
		Log.e("BaseActivity", "reLogin reLogin");
		// login
		new Thread(new Runnable() {
			@Override
			public void run() {
				// autoLogin runs on a new thread. On success the handler message brings control
				// back; on failure the user is logged out and sent to log in again.
				if (LoginManager.getInstance().autoLogin()) {
					Message.obtain(mHandler, NOTIFY_LOGINSUCESS).sendToTarget();
				} else {
					LoginManager.getInstance().logoutAndRelogin();
				}
			}
		}).start();
	}

	protected void onLoginSuccess() {
		// The recorded request is resent only when the logged-in nick matches the one recorded at
		// onCreate or at the last load, so a request made for one account is not replayed for
		// another.
		if (mUserNick != null && mUserNick.equals(TaobanApplication.getCurrentUser().userNick)) {
			if (mBusiness != null && mApiID != null) {
				retry();
			}
		}
	}

	protected boolean mNeedRefresh = false;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TBS.d.a("重新加载");
			onLoaded();
		}
	};
	private View mLayoutNetworkError;
	private BaseRemoteBusiness mBusiness;
	private ApiID mApiID;
	private static final String LOAD_OR_REFRESH_DATA_TAG = "load_or_refresh_data";

	protected boolean mIsLoginRequired = false;

	protected boolean isLoginRequired() {
		return false;
	}

	private void retry() {
		if (mBusiness != null && mApiID != null) {
			String sid = getSid();
			if (sid != null) {
				// The stored connector helper gets the fresh sid before the resend. mApiID is
				// cleared even when there is no sid, so each recorded request is retried at most
				// once.
				mApiID.m_mtopConnectorHelper.updateSid(sid);
				mBusiness.retryRequest(mApiID);// 重发请求
			}
			mApiID = null;
		}
	}

	public String getSid() {
		return TaobanApplication.getCurrentUser() != null ? TaobanApplication.getCurrentUser().sid : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration pairs with unregisterReceiver in onDestroy.
		if (TaobanApplication.getCurrentUser() != null) {
			mUserNick = TaobanApplication.getCurrentUser().userNick;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTIVITY_ORDER);
		registerReceiver(mBroadcastReceiver, filter);
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When mNeedRefresh is set, the next resume clears it and loads once.
		if (mNeedRefresh) {
			mNeedRefresh = false;
			load();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on each focus gain until the first load. When login is required and there is no
		// sid, the success of reLogin later calls load through the handler.
		if (hasFocus && !mIsDataLoaded) {
			if (isLoginRequired() == true) {
				if (getSid() != null)
					load();
				else
					reLogin();
			} else {
				load();
			}
		}
	}

	final void load() {
		// Once the flag is set, later focus gains and logins no longer call load. The nick
		// recorded here is the one onLoginSuccess compares against.
		mIsDataLoaded = true;
		if (TaobanApplication.getCurrentUser() != null) {
			mUserNick = TaobanApplication.getCurrentUser().userNick;
		}
		onLoaded();
	}

	public void showLoadingMaskLayout() {
		ViewSetter.setVisibility(this, R.id.include_order_loading, View.VISIBLE);
	}

	public void hideloadingMaskLayout() {
		ViewSetter.setVisibility(this, R.id.include_order_loading, View.GONE);
	}

}
