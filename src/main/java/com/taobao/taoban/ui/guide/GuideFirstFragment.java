/*
 * First guide step: a login form. On creation it tries single sign-on when nobody is signed in,
 * and skips ahead otherwise. If single sign-on fails, LoginBusiness is set up with this fragment
 * as its observer, and name/password login becomes possible: LoginTask calls login in the
 * background, and the outcome comes back through onLoginResult. Both successful paths then run
 * GuideStatusTask, which either slides to the next step or marks the guide as done and enters the
 * app. When the server asks for a check code, a captcha dialog collects it and submits the login
 * again.
 */
package com.taobao.taoban.ui.guide;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.taobao.util.NetWork;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.business.login.LoginBusiness;
import com.taobao.business.login.LoginInfo;
import com.taobao.business.login.LoginObserver;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.manager.PushManager;
import com.taobao.taoban.manager.UserManager;
import com.taobao.taoban.task.BaseTask;
import com.taobao.taoban.ui.dialog.AuthCodeDialog;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.ui.widget.RotateAnimationView;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * The fragment implements the editor-action, click, login-observer and captcha callbacks itself,
 * so the one instance is handed to each widget and service it uses.
 */
public class GuideFirstFragment extends GuideTourFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, LoginObserver, AuthCodeDialog.AuthCodeCallback,
		AuthCodeDialog.ImageRefreshListener {

	// fields for login
	private EditText nameInput;

	private EditText passwordInput;

	private Button submitButton;

	private RotateAnimationView loadingView;

	private AuthCodeDialog captchaDialog;

	private LoginBusiness loginBusiness;

	/**
	 * Captcha text from the dialog. It is never cleared, so later submissions resend it until the
	 * dialog supplies a new one.
	 */
	private String verifyCode;

	/**
	 * Latest login result; it supplies the check code id for resubmission and the captcha image
	 * URL.
	 */
	private LoginInfo loginInfo;

	/**
	 * Preferences file from which the last user nick is read to prefill the name field.
	 */
	private final static String TAOBAN_SHARED_PREFERENCE_NAME = "taoban-current-user";

	@Override
	protected int getStep() {
		return 1;
	}

	/**
	 * Single sign-on runs only when there is no current user; an existing user moves straight past
	 * this step.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TaobanApplication.getCurrentUser() == null) {
			autoLogin();
		} else {
			slide(true);
		}
	}

	/**
	 * Container of the login controls; it slides in together with the two inputs.
	 */
	View loginButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_first, container, false);

		Log.i("GuideTourFragment", "GuideTourFragmentFirst.onCreateView " + getStep());
		loginButton = v.findViewById(R.id.guide_first_login_button);
		initViews(v);
		animateEntrance();
		return v;
	}

	/**
	 * The progress dialog opened here is dismissed by SsoLoginTask on failure, or by
	 * GuideStatusTask after a successful sign-on.
	 */
	private void autoLogin() {
		showProgressDialog("正在尝试自动登录");
		new SsoLoginTask().execute(new Void[0]);
	}

	private void initViews(View topView) {
		nameInput = (EditText) topView.findViewById(R.id.input_name);
		passwordInput = (EditText) topView.findViewById(R.id.input_password);
		submitButton = (Button) topView.findViewById(R.id.button_login);

		InputWatcher nameWatcher = new InputWatcher(nameInput, R.drawable.icon_logn_1);
		nameInput.addTextChangedListener(nameWatcher);

		InputWatcher passwordWatcher = new InputWatcher(passwordInput, R.drawable.icon_logn_2);
		passwordInput.addTextChangedListener(passwordWatcher);

		passwordInput.setOnEditorActionListener(this);
		submitButton.setOnClickListener(this);

		// The button starts disabled; InputWatcher enables it once both fields hold text.
		submitButton.setEnabled(false);

		loadingView = (RotateAnimationView) topView.findViewById(R.id.login_loading);

		Log.i("GuideTourFragment", "GuideTourFragmentFirst.initView()  will show keyboard in guide login");
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		SharedPreferences pref = getActivity()
				.getSharedPreferences(TAOBAN_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String userName = pref.getString("userNick", "");
		// A saved nick fills the name field and moves focus to the password, so the user only
		// types the password.
		if (!StringUtil.isEmpty(userName)) {
			nameInput.setText(userName);
			passwordInput.requestFocus();
		}

		// The typeface is loaded once per process into the static field, and only when SDK_INT is
		// above 9; on older versions the fields keep the default font.
		if (fontTypeface == null && Build.VERSION.SDK_INT > 9) {
			fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/lanting_hei.ttf");
		}

		if (fontTypeface != null) {
			nameInput.setTypeface(fontTypeface);
			submitButton.setTypeface(fontTypeface);
		}
	}

	private static Typeface fontTypeface = null;

	/**
	 * Each of the three views slides from screenHeight below up to its place over 800 ms, and
	 * fill-after keeps it at the end position. Each view gets its own animation instance.
	 */
	private void animateEntrance() {
		nameInput.setVisibility(View.VISIBLE);
		TranslateAnimation texAnimation = new TranslateAnimation(0, 0, screenHeight, 0);
		texAnimation.setDuration(800);
		texAnimation.setFillBefore(false);
		texAnimation.setFillAfter(true);
		nameInput.setAnimation(texAnimation);

		passwordInput.setVisibility(View.VISIBLE);
		TranslateAnimation texAnimation1 = new TranslateAnimation(0, 0, screenHeight, 0);
		texAnimation1.setDuration(800);
		texAnimation1.setFillBefore(false);
		texAnimation1.setFillAfter(true);
		passwordInput.setAnimation(texAnimation1);

		loginButton.setVisibility(View.VISIBLE);
		TranslateAnimation texAnimation2 = new TranslateAnimation(0, 0, screenHeight, 0);
		texAnimation2.setDuration(800);
		texAnimation2.setFillBefore(false);
		texAnimation2.setFillAfter(true);
		loginButton.setAnimation(texAnimation2);
	}

	/**
	 * The null check means the observer is registered only once, however often this runs.
	 */
	private void initLoginBusiness() {
		if (loginBusiness == null) {
			loginBusiness = LoginBusiness.getInstance(getActivity(), Constant.api_base_url, Constant.getKey(),
					Constant.getSecret());
			loginBusiness.registerLoginObserver(this);
		}
	}

	/**
	 * A non-empty session id marks success: the info is stored, push and statistics are bound to
	 * the user, and GuideStatusTask starts. Otherwise the server's error text is shown, and
	 * ERROR_NEED_CHECK_CODE with a check code id also opens the captcha dialog. A null info means
	 * the request itself failed.
	 */
	@Override
	public int onLoginResult(int requestCode, LoginInfo info) {
		mLoadingDialog.dismiss();
		if (info != null) {
			this.loginInfo = info;
			String sid = this.loginInfo.getSid(true);
			if (sid != null && sid.length() > 0) {
				LoginManager.storeLoginInfo(info);
				hideKeyboard();
				new GuideStatusTask().execute(new Void[0]);

				PushManager.getInstance().bindUser(TaobanApplication.getCurrentUser().sid);
				TBS.updateUserAccount(TaobanApplication.getCurrentUser().userNick);
				Constant.initJavaScriptString();

				new TaobanApplication.SsoShareTask(info).execute(new Void[0]);
			} else {
				if ("ERROR_NEED_CHECK_CODE".equals(this.loginInfo.getErrCode())) {
					if (info.getCheckCodeId() != null)
						showCaptchaDialog();
				}
				ViewUtil.showToast(getActivity(), info.getErrInfo());
			}

		} else {
			ViewUtil.showToast(getActivity(), R.string.notice_loadfailed);
		}
		return 0;
	}

	/**
	 * The dialog is created lazily and reused for every later captcha request.
	 */
	private void showCaptchaDialog() {
		if (captchaDialog == null) {
			captchaDialog = new AuthCodeDialog(getActivity(), this, this);
		}

		captchaDialog.show();
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
	}

	/**
	 * The captcha image comes from the URL in the latest login result. Nothing loads before a
	 * first result or when it carries no URL.
	 */
	@Override
	public void onImageRefresh(ImageView captchaView) {
		if (loginInfo != null) {
			String url = loginInfo.getCheckCodeUrl();
			if (url != null) {
				mImageManager.loadImageWithOptions(url, captchaView, R.color.transparent, -1, null, false, false, 0);
			}
		}
	}

	/**
	 * Entering a code submits again at once, using the current field contents.
	 */
	@Override
	public void onCodeEntered(String code) {
		verifyCode = code;
		submitLogin();
	}

	/**
	 * Runs the login off the UI thread. The result does not come back through this task but
	 * through onLoginResult, so onLoginDone only restores the button. Requires initLoginBusiness
	 * to have run; in this class that happens only after single sign-on fails.
	 */
	private class LoginTask extends BaseTask {

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because submitLogin passes a LoginParams[] to execute.
			return doInBackground((LoginParams[]) params);
		}

		@Override
		protected void onFinished(Object result) {
			onLoginDone((Void) result);
		}

		/**
		 * Only the first parameter set is used.
		 */
		protected Void doInBackground(LoginParams... params) {
			loginBusiness.login(params[0].userName, params[0].password, null, null, params[0].checkCode,
					params[0].checkCodeId);
			return null;
		}

		protected void onLoginDone(Void result) {
			super.onFinished(result);
			loadingView.stopSpinning();
			loadingView.setVisibility(View.GONE);
			submitButton.setText("登录");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			submitButton.setText("");
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startSpinning();
		}
	}

	/**
	 * checkCode and checkCodeId stay null until a captcha has been requested.
	 */
	public class LoginParams {
		public String userName;
		public String password;
		public String checkCodeId;
		public String checkCode;
	}

	/**
	 * Both values are trimmed, so " alice " is sent as "alice", and surrounding spaces in the
	 * password are dropped too. Without a network connection it shows a toast and starts no task.
	 */
	private void submitLogin() {
		Editable editUserName = nameInput.getText();
		if (editUserName != null) {
			String userName = editUserName.toString().trim();
			Editable editPassword = passwordInput.getText();
			if (editPassword != null) {
				String password = editPassword.toString().trim();
				if (!NetWork.isNetworkAvailable(getActivity())) {
					ViewUtil.showToast(getActivity(), R.string.http_error_unnetwork);
					return;
				}

				LoginParams params = new LoginParams();
				params.userName = userName;
				params.password = password;
				params.checkCode = verifyCode;
				// The check code id comes from the previous failed attempt; on a first attempt it
				// stays null.
				if (loginInfo != null) {
					params.checkCodeId = loginInfo.getCheckCodeId();
				}
				new LoginTask().execute(new LoginParams[] { params });
				hideKeyboard();
			}
		}
	}

	/**
	 * Only the IME Done action submits; other actions return false so the default handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			hideKeyboard();
			submitLogin();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_login:
			submitLogin();
			TBS.d.a(CT.Button, "引导页登录");
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard again, undoing the visible state set in initViews.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * The observer is removed before destroy so that no more login callbacks reach this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loginBusiness != null) {
			loginBusiness.removeLoginObserver(this);
			loginBusiness.destroy();
		}
	}

	/**
	 * Swaps the field's right-hand drawable. With text it shows icon_logn_3 and installs the
	 * shared clear listener; when empty it shows the field's own icon and removes the listener. It
	 * then updates the login button.
	 */
	public class InputWatcher implements TextWatcher {
		private EditText editText;
		private int iconRes;

		InputWatcher(EditText editText, int iconRes) {
			this.editText = editText;
			this.iconRes = iconRes;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable txt = editText.getText();
			// Checks the whole field content, not just the changed range in s.
			if (txt != null && txt.length() > 0) {
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_logn_3), null);
				editText.setOnTouchListener(clearTouchListener);
				enableLoginButton();
			} else {
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(iconRes),
						null);
				editText.setOnTouchListener(null);
				disableLoginButton();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Each of these two methods only moves the button one way. Together they keep it enabled
	 * exactly when both fields hold text: for example, typing into an empty password while the
	 * name holds "a" enables it, and clearing the name disables it.
	 */
	private void enableLoginButton() {
		Editable name = nameInput.getText();
		Editable password = passwordInput.getText();
		if (name != null && name.length() > 0 && password != null && password.length() > 0) {
			if (!submitButton.isEnabled()) {
				submitButton.setEnabled(true);
			}
		}
	}

	private void disableLoginButton() {
		Editable name = nameInput.getText();
		Editable password = passwordInput.getText();
		if (name == null || name.length() <= 0 || password == null || password.length() <= 0) {
			if (submitButton.isEnabled()) {
				submitButton.setEnabled(false);
			}
		}
	}

	/**
	 * One instance is shared by both fields and exists before initViews installs it.
	 */
	private View.OnTouchListener clearTouchListener = new ClearTextTouchListener(this);

	/**
	 * Runs after either login path. isBindEnabled true slides to the next step; false stores
	 * needGuideKey=false in the needGuide preferences and enters the app. An empty result also
	 * enters the app.
	 */
	public class GuideStatusTask extends BaseFragment.FragmentAsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return checkGuideStatus((Void[]) params);
		}

		@Override
		protected void onFinished(Object result) {
			onPostExecuteUi((Boolean) result);
		}

		@Override
		protected void dispatchResult(Object result) {
			onFinishExecute((Boolean) result);
		}

		protected Boolean checkGuideStatus(Void... params) {
			return UserManager.getInstance().isBindEnabled();
		}

		@Override
		protected void showEmptyState() {
			super.showEmptyState();
			Log.i("TaobanAsyncTask", "processing GuideStatusAsyncTask.onNullData");
			enterApp(true);
		}

		protected void onFinishExecute(Boolean result) {
			super.dispatchResult(result);
			Log.i("TaobanAsyncTask", "GuideStatusAsyncTask.onFinishExecute " + result);
			if (result) {
				slide(true);
			} else {
				// commit writes synchronously, so the flag is saved before enterApp runs.
				SharedPreferences pref = getActivity().getSharedPreferences("needGuide", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("needGuideKey", false);
				edit.commit();
				enterApp(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stops accepting clicks while the check runs, so a second login can't
			// start; onPostExecuteUi restores it.
			submitButton.setClickable(false);
			submitButton.setText("");
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startSpinning();
		}

		protected void onPostExecuteUi(Boolean result) {
			super.onFinished(result);
			loadingView.stopSpinning();
			loadingView.setVisibility(View.GONE);
			submitButton.setText("登录");
			submitButton.setClickable(true);
			dismissProgressDialog();
		}

		/**
		 * The inline spinner on the button replaces the shared progress indicator.
		 */
		@Override
		protected boolean shouldShowProgress() {
			return false;
		}

	}

	/**
	 * Single sign-on attempt started by onCreate. onPostExecute treats a non-null nick as success;
	 * otherwise it prepares the password login path.
	 */
	public class SsoLoginTask extends AsyncTask<Void, Void, com.taobao.android.auth.SessionInfo> {
		@Override
		protected com.taobao.android.auth.SessionInfo doInBackground(Void... params) {
			// A fresh SessionInfo is kept as a fallback, so when login throws, the error message
			// travels on a non-null object.
			com.taobao.android.auth.SessionInfo sessionInfo = new com.taobao.android.auth.SessionInfo();
			try {
				Log.v("GuideTourFragment", "try sso login");
				sessionInfo = (com.taobao.android.auth.SessionInfo) TaobanApplication.getInstance().getSsoLogin().login();
			} catch (com.taobao.android.sso.exception.UnauthorizedAccessException e) {
				sessionInfo.errorMessage = "授权失败，请确定客户端加入白名单";
				e.printStackTrace();
				dismissProgressDialog();
			} catch (AuthenticatorException e) {
				sessionInfo.errorMessage = "sso 服务错误";
				e.printStackTrace();
				dismissProgressDialog();
			} catch (CertificateException e) {
				sessionInfo.errorMessage = "https证书错误";
				e.printStackTrace();
				dismissProgressDialog();
			} catch (IOException e) {
				sessionInfo.errorMessage = "网络错误";
				e.printStackTrace();
				dismissProgressDialog();
			}
			return sessionInfo;
		}

		@Override
		protected void onPostExecute(com.taobao.android.auth.SessionInfo sessionInfo) {
			if (sessionInfo != null && sessionInfo.nick != null) {
				LoginManager.storeLoginResult(sessionInfo);
				hideKeyboard();
				TBS.d.a(CT.Button, "通过SsoLogin登录-引导");
				TBS.updateUserAccount(TaobanApplication.getCurrentUser().userNick);
				new GuideStatusTask().execute(new Void[0]);
				Log.i("GuideTourFragment", "SsoLoginInGuideTask.onPostExecute()  sso login success.");
			} else {
				Log.i("GuideTourFragment", "sso login fail. going to show login fragment.");
				// Only here does password login get its LoginBusiness.
				initLoginBusiness();
				dismissProgressDialog();
			}
			super.onPostExecute(sessionInfo);
		}
	}
}
