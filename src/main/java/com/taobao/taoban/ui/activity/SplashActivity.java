/*
 * Shows a splash layout and then, after 1000 ms, posts GoToPortalRunnable through a Handler. When
 * no user is signed in and the launching intent carries both app_id and auth_code, it first runs
 * SsoLoginTask. In that case the delay is started from the task's dispatchResult, whatever the
 * login outcome. Otherwise the delay starts at once from onCreate.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.task.BaseTask;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

public class SplashActivity extends Activity {

    private final int delayMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        boolean isSsoLogin = tryAlipaySsoLogin();
        if (!isSsoLogin) {
            startMainDelayed();
        }
    }

    /**
     * 支付宝单点登录
     *
     * @return 是否已开始单点登录
     */
    private boolean tryAlipaySsoLogin() {
        Intent intent = getIntent();
        String authCode = intent.getStringExtra("auth_code");
        String appId = intent.getStringExtra("app_id");
        // All three conditions are needed; a signed-in user or a missing or empty extra skips SSO
        // and returns false.
        if (TaobanApplication.getCurrentUser() == null && !StringUtil.isEmpty(appId) && !StringUtil.isEmpty(authCode)) {
            Logger.debug("SplashActivity", "appId : " + appId);
            SsoLoginParams loginParams = new SsoLoginParams();
            loginParams.appId = appId;
            loginParams.authCode = authCode;
            new SsoLoginTask().execute(new SsoLoginParams[]{loginParams});
            Logger.d("SplashActivity", "alipay ssologin should not appear");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 延迟后进入下一个界面
     */
    private void startMainDelayed() {
        new Handler().postDelayed(new GoToPortalRunnable(this), delayMillis);
    }

    private static class SsoLoginParams {
        public String appId;
        public String authCode;
    }

    private class SsoLoginTask extends BaseTask {

        protected Boolean login(SsoLoginParams... params) {
            Boolean result = false;
            // autoLogin runs only when the credential login returned true; otherwise the false
            // result is returned as is.
            result = LoginManager.getInstance().loginWithCredentials(
                    params[0].appId, params[0].authCode);
            if (result) {
                result = LoginManager.getInstance().autoLogin();
            }
            return result;
        }

        protected void onLoginResult(Boolean result) {
            super.dispatchResult(result);
            // The result goes to the base class, but the next screen is scheduled either way.
            startMainDelayed();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return login((SsoLoginParams[]) objects);
        }

        @Override
        protected void dispatchResult(Object o) {
            onLoginResult((Boolean) o);
        }

    }

}
