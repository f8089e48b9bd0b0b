/*
 * Login screen with two paths: SSO auto-login, tried in onCreate unless the "trySsoLoginIntent"
 * argument is false, and a manual form backed by LoginBusiness. SsoLoginTask runs SSO in the
 * background; if it fails, initLoginBusiness registers this fragment as the login observer so the
 * form can be used. For manual login, doLogin packs the fields into LoginParams, LoginTask calls
 * loginBusiness.login off the UI thread, and the outcome arrives in onLoginResult. Both paths that
 * succeed run GuideStatusTask, which chooses between startGuide and enterApp. When the server asks
 * for a check code, AuthCodeDialog collects it and onCodeEntered submits the login again with it.
 */
package com.taobao.taoban.ui.findshop;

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
import com.taobao.taoban.ui.widget.RotateAnimationView;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * 登录Fragment
 * 
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener,
        LoginObserver, AuthCodeDialog.AuthCodeCallback, AuthCodeDialog.ImageRefreshListener {

    private EditText nameInput;
    private EditText passwordInput;
    private Button loginButton;

    private RotateAnimationView loadingView;

    /**
     * Shared by all instances and loaded once, by the first view created on SDK level above 9. On
     * older devices it stays null and the default font is kept.
     */
    private static Typeface fontTypeface;
    private LoginBusiness loginBusiness;
    private AuthCodeDialog checkCodeDialog;

    /**
     * Last login result received; it supplies the check code id for the next attempt and the check
     * code image URL.
     */
    private LoginInfo loginInfo;

    /**
     * Set by onCodeEntered and sent with every later attempt, since nothing clears it.
     */
    private String checkCode;

    private boolean trySsoLogin = true;          //是否尝试SSO登陆

    /**
     * Attached by ClearButtonWatcher to a field once it holds text and removed again when the
     * field is emptied.
     */
    private View.OnTouchListener passwordTouchListener = new ClearTextTouchListener(this);

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        Bundle bundle = getArguments();
        // A missing key defaults to true, so SSO is tried.
        trySsoLogin = bundle.getBoolean("trySsoLoginIntent", true);
        if (trySsoLogin) {
            // On this path loginBusiness stays null unless SSO fails.
            loginBySso();
        } else {
            initLoginBusiness();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);

        nameInput = (EditText) view.findViewById(R.id.input_name);
        passwordInput = (EditText) view.findViewById(R.id.input_password);
        loginButton = (Button) view.findViewById(R.id.button_login);

        nameInput.addTextChangedListener(new ClearButtonWatcher(nameInput, R.drawable.icon_logn_1));
        passwordInput.addTextChangedListener(new ClearButtonWatcher(passwordInput, R.drawable.icon_logn_2));
        passwordInput.setOnEditorActionListener(this);
        loginButton.setOnClickListener(this);
        // Starts disabled; ClearButtonWatcher enables it once both fields hold text.
        loginButton.setEnabled(false);

        loadingView = (RotateAnimationView) view.findViewById(R.id.login_loading);

        // The keyboard is forced open only on the manual path; the SSO path shows a progress
        // dialog instead.
        if (!trySsoLogin) {
            Log.i("LoginFragment", "LoginFragment.onCreateView() will show keyboard in common login");
            // 如果是从进入即显示的流程
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }


        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("taoban-current-user",
                Context.MODE_PRIVATE);
        // If a nick is stored, it is filled in and focus jumps to the password field.
        String previousNick = sharedPreferences.getString("userNick", "");
        if (!StringUtil.isEmpty(previousNick)) {
            nameInput.setText(previousNick);
            passwordInput.requestFocus();
        }

        if (fontTypeface == null && Build.VERSION.SDK_INT > 9) {
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/lanting_hei.ttf");
        }
        if (fontTypeface != null) {
            nameInput.setTypeface(fontTypeface);
            loginButton.setTypeface(fontTypeface);
        }

        return view;
    }

    /**
     * 尝试SSO自动登录
     */
    private void loginBySso() {
        // The dialog is dismissed in SsoLoginTask.onPostExecute.
        showProgressDialog("正在尝试自动登录");

        new SsoLoginTask().execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loginBusiness is null when SSO succeeded, so there is no observer to remove.
        if (loginBusiness != null) {
            loginBusiness.removeLoginObserver(this);
            // 登录模块退出
            loginBusiness.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not carry over to the next screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.button_login):
                doLogin();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Done action on the password field submits just like the button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            doLogin();
            return true;
        }
        return false;
    }

    /**
     * Called by LoginBusiness with the result. Success means a non-empty sid from getSid(true).
     * storeLoginInfo runs before the calls below that read TaobanApplication.getCurrentUser().
     */
    @Override
    public int onLoginResult(int code, LoginInfo loginInfo) {

        mLoadingDialog.dismiss();
        if (loginInfo != null) {
            this.loginInfo = loginInfo;
            String sid = this.loginInfo.getSid(true);
            if (sid != null && sid.length() > 0) {
                LoginManager.storeLoginInfo(loginInfo);

                hideKeyboard();

                // check whether the guide should be shown
                new GuideStatusTask().execute(new Void[0]);

                // set user id for push
                PushManager.getInstance().bindUser(TaobanApplication.getCurrentUser().sid);

                // set user account for statistics
                TBS.updateUserAccount(TaobanApplication.getCurrentUser().userNick);
                Constant.initJavaScriptString();

                // share the login session
                TaobanApplication.SsoShareTask ssoShareTask = new TaobanApplication.SsoShareTask(loginInfo);
                ssoShareTask.execute(new Void[0]);
            } else {
                // The check code dialog opens only for ERROR_NEED_CHECK_CODE with a check code id
                // present; the server's error text is shown as a toast in every failed case.
                if ("ERROR_NEED_CHECK_CODE".equals(this.loginInfo.getErrCode())
                        && loginInfo.getCheckCodeId() != null) {
                    showCheckCodeDialog();
                }
                ViewUtil.showToast(getActivity(), loginInfo.getErrInfo());
            }
        } else {
            // A null result gives the generic load-failed toast.
            ViewUtil.showToast(getActivity(), R.string.notice_loadfailed);
        }
        return 0;
    }


    /**
     * 初始化登录组件
     */
    private void initLoginBusiness() {
        // The guard keeps the observer from being registered twice when this runs more than once.
        if (loginBusiness == null) {
            // 登录模块初始化
            loginBusiness = LoginBusiness.getInstance(getActivity(), Constant.api_base_url, Constant.getKey(),
                    Constant.getSecret());

            loginBusiness.registerLoginObserver(this);

        }

    }

    /**
     * Reads and trims both fields. With no network it shows a toast and starts no task.
     * checkCodeId is sent only if an earlier result exists, and checkCode is whatever the dialog
     * last supplied, or null.
     */
    private void doLogin() {
        Editable accountInput = nameInput.getText();
        if (accountInput != null) {
            String account = accountInput.toString().trim();
            Editable pwdInput = passwordInput.getText();
            if (pwdInput != null) {
                String password = pwdInput.toString().trim();
                // 是否有网络连接
                if (!NetWork.isNetworkAvailable(getActivity())) {
                    ViewUtil.showToast(getActivity(), R.string.http_error_unnetwork);
                } else {
                    LoginParams loginParams = new LoginParams();
                    loginParams.account = account;
                    loginParams.password = password;
                    loginParams.checkCode = checkCode;
                    if (loginInfo != null) {
                        loginParams.checkCodeId = loginInfo.getCheckCodeId();
                    }
                    LoginTask loginTask = new LoginTask();
                    loginTask.execute(new LoginParams[]{loginParams});

                    hideKeyboard();
                }
            }
        }
    }


    private void showCheckCodeDialog() {
        // Built lazily once and reused; this fragment serves as both its code callback and its
        // image refresh listener.
        if (checkCodeDialog == null) {
            checkCodeDialog = new AuthCodeDialog(getActivity(), this, this);
        }
        checkCodeDialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Enables the button only when both fields hold text and it is not already enabled.
     */
    private void enableLoginButton() {
        Editable name = nameInput.getText();
        Editable pwd = passwordInput.getText();
        if (name != null && name.length() > 0 && pwd != null && pwd.length() > 0 && !loginButton.isEnabled()) {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Disables the button when either field is empty and it is currently enabled.
     */
    private void disableLoginButton() {
        Editable name = nameInput.getText();
        Editable pwd = passwordInput.getText();
        if ((name == null || name.length() <= 0 || pwd == null || pwd.length() <= 0) && loginButton.isEnabled()) {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a user is already current when the screen resumes, control passes to
        // enterFromLoginFragmentOnResume.
        if (TaobanApplication.getCurrentUser() != null) {
            Log.i("LoginFragment", "LoginFragment.onResume onResume");
            enterFromLoginFragmentOnResume();
        }
    }

    /**
     * One watcher per field. It shows icon_logn_3 and attaches passwordTouchListener while the
     * field has text, and restores the field's own icon and drops the listener when it is empty.
     * Each change then rechecks the login button.
     */
    public class ClearButtonWatcher implements TextWatcher {

        private int clearIconRes;
        private EditText editText;

        ClearButtonWatcher(EditText et, int clearIconRes) {
            this.editText = et;
            this.clearIconRes = clearIconRes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable input = editText.getText();
            if (input != null && input.length() > 0) {
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_logn_3), null);
                editText.setOnTouchListener(passwordTouchListener);
                enableLoginButton();
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(clearIconRes),
                        null);
                editText.setOnTouchListener(null);
                disableLoginButton();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Plain holder that carries one attempt's inputs into LoginTask.
     */
    public class LoginParams {
        public String account;
        public String password;
        public String checkCodeId;
        public String checkCode;
    }

    /**
     * 登录task
     * 
     */
    private class LoginTask extends BaseTask {
        /**
         * doLogin passes a one-element LoginParams array, so the cast holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return performLogin((LoginParams[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoginFinished((Void) result);
        }

        /**
         * Uses only the first element. The login outcome is not returned here; it arrives through
         * onLoginResult, so the result is always null.
         */
        protected Void performLogin(LoginParams... loginParams) {

            loginBusiness.login(loginParams[0].account, loginParams[0].password, null, null, loginParams[0].checkCode,
                    loginParams[0].checkCodeId);

            return null;
        }

        protected void onLoginFinished(Void result) {
            // onPostExecute is overridden to call this method, so the base handling runs from
            // here.
            super.onPostExecute(result);
            loadingView.stopSpinning();
            loadingView.setVisibility(View.GONE);
            loginButton.setText("登录");
            loginButton.setClickable(true);
        }

        /**
         * Runs on the UI thread before the request. setClickable(false) blocks repeat taps while
         * the text is blanked and the spinner shows; onLoginFinished restores the label and
         * clickability.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginButton.setClickable(false);
            loginButton.setText("");
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startSpinning();
        }
    }

    @Override
    public void onImageRefresh(ImageView imageView) {
        // Reloads the check code image from the last result's URL; it does nothing if there is no
        // result or no URL.
        if (loginInfo != null) {
            String url = loginInfo.getCheckCodeUrl();
            if (url != null) {
                mImageManager.loadImageWithOptions(url, imageView, R.color.transparent, -1, null, false, false, 0);
            }
        }
    }

    @Override
    public void onCodeEntered(String code) {
        // Stores the code first so doLogin sends it with the new attempt.
        checkCode = code;
        doLogin();
    }

    /**
     * Asks UserManager.isBindEnabled in the background; dispatchResult sends the answer to
     * onGuideStatusResult. When FragmentAsyncTask reports no data through showEmptyState, the app
     * is entered directly.
     */
    public class GuideStatusTask extends FragmentAsyncTask {
        public GuideStatusTask() {
            super();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryGuideStatus((Void[]) params);
        }

        @Override
        protected void dispatchResult(Object result) {
            onGuideStatusResult((Boolean) result);
        }

        protected Boolean queryGuideStatus(Void... voidParams) {
            return UserManager.getInstance().isBindEnabled();
        }

        @Override
        protected void showEmptyState() {
            super.showEmptyState();

            Log.i("TaobanAsyncTask", "processing LoginFragment.GuideStatusAsyncTask.onNullData");
            LoginFragment.this.enterApp();
        }

        protected void onGuideStatusResult(Boolean result) {
            super.dispatchResult(result);

            Log.i("TaobanAsyncTask", "GuideStatusAsyncTask.onFinishExecute " + result);
            // true starts the guide. false writes needGuideKey = false to the "needGuide"
            // preferences, with commit writing synchronously, and then enters the app.
            if (result) {
                LoginFragment.this.startGuide();
            } else {
                SharedPreferences sharedPreferences = LoginFragment.this.getActivity().getSharedPreferences("needGuide",
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("needGuideKey", false);
                editor.commit();
                LoginFragment.this.enterApp();
            }

        }
    }

    /**
     * 尝试Sso登录
     * 
     */
    public class SsoLoginTask extends AsyncTask<Void, Void, com.taobao.android.auth.SessionInfo> {

        @Override
        protected com.taobao.android.auth.SessionInfo doInBackground(Void... voidParams) {

            // Starts from a fresh object, so each caught failure can store its message in ret.errorMessage
            // and return it instead of throwing.
            com.taobao.android.auth.SessionInfo ret = new com.taobao.android.auth.SessionInfo();
            try {
                Log.i("LoginFragment", "try sso login by SsoLoginTask at LoginFragment");
                // If this call returns null, ret becomes null; the check below and
                // onSsoLoginResult both allow for that.
                ret = (com.taobao.android.auth.SessionInfo) TaobanApplication.getInstance().getSsoLogin().a();
            } catch (com.taobao.android.sso.exception.UnauthorizedAccessException e) {
                ret.errorMessage = "授权失败，请确定客户端加入白名单";
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                ret.errorMessage = "sso 服务错误";
                e.printStackTrace();
            } catch (CertificateException e) {
                ret.errorMessage = "https证书错误";
                e.printStackTrace();
            } catch (IOException e) {
                ret.errorMessage = "网络错误";
                e.printStackTrace();
            }
            if (ret != null && !StringUtil.isEmpty(ret.errorMessage)) {
                Log.i("LoginFragment", "ssoLogin ret.mRetInfo is " + ret.errorMessage);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(com.taobao.android.auth.SessionInfo result) {
            onSsoLoginResult(result);
            super.onPostExecute(result);

            dismissProgressDialog();
        }

        protected void onSsoLoginResult(com.taobao.android.auth.SessionInfo result) {
            // A non-null result.nick counts as success. Otherwise the fragment falls back to manual
            // login by creating loginBusiness.
            if (result != null && result.nick != null) {
                // Stored before getCurrentUser() is read just below.
                LoginManager.storeLoginResult(result);
                hideKeyboard();

                TBS.d.a(CT.Button, "通过SsoLogin登录-首页");

                // set user account for statistics
                TBS.updateUserAccount(TaobanApplication.getCurrentUser().userNick);

                // check whether the guide should be shown
                new GuideStatusTask().execute(new Void[0]);
                Log.i("LoginFragment", "sso login success. " + result.nick);
            } else {
                // 回退
                Log.i("LoginFragment", "sso login fail. going to show login fragment.");
                // Creates and registers loginBusiness so the manual form can log in.
                initLoginBusiness();

                // hide progress bar
                dismissProgressDialog();

                Log.i("LoginFragment", "sso login fail. do nothing more. " + (result == null ? "result is null" : result.nick));
            }
        }
    }
}
