/*
 * Keeps the app's signed-in user. autoLogin and loginWithCredentials call login endpoints, store
 * the resulting User through TaobanApplication.setCurrentUser and bind its sid for push. The
 * static store methods build that User from SSO login data and inject its cookies.
 * logoutAndRelogin starts an SSO logout in an AsyncTask and arms LoginTimeoutTask on a shared
 * Timer as a local fallback. clearLoginState wipes the persisted user, the in-memory user and the
 * cookies.
 */
package com.taobao.taoban.manager;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.android.auth.SessionInfo;
import com.taobao.business.login.LoginInfo;
import com.taobao.business.login.util.CookieUtils;
import android.taobao.util.PhoneInfo;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.User;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class LoginManager {
	
	private static LoginManager instance;
	
	private LoginManager(){
		
	}
	
	/**
	 * Creates the instance on first call, so the Timer and pending logout task below belong to one
	 * app-wide object.
	 */
	public static LoginManager getInstance() {
		
		if (instance == null) {
			
			instance = new LoginManager();
		}
		return instance;
	}
	
	private Timer timer = new Timer();
	/**
	 * Holds the most recently scheduled timeout task. It is null until logoutAndRelogin schedules
	 * one, and this class never resets it.
	 */
	private TimerTask logoutTimerTask = null;

	public TimerTask getLogoutTimerTask() {
		return logoutTimerTask;
	}

	/*
	 * clear the current user information
	 */
	public void clearLoginState() {
		 //清除本地用户登录数据
	     SharedPreferences pref = TaobanApplication.getContext().getSharedPreferences("taoban-current-user", Context.MODE_PRIVATE);
	     // Removes the persisted user fields from the taoban-current-user preferences. commit
	     // writes them synchronously before the in-memory user is cleared.
	     SharedPreferences.Editor edit = pref.edit();
	     edit.remove("userId");
	     edit.remove("autoLoginToken");
	     edit.remove("sid");
	     edit.remove("imei");
	     edit.remove("headPic");
	     edit.remove("userSnsName");
	     edit.remove("bind");
	     edit.remove("guide");
	     edit.commit();
	     TaobanApplication.setCurrentUser((User)null);
	     
	     // Dropping cookies stops later web requests from carrying the old session.
	     CookieUtils.clearCookies(TaobanApplication.getContext());
	        
	}
	
	
	/**
	 * Same as openPortal but adds trySsoLoginIntent=false. FLAG_ACTIVITY_CLEAR_TOP brings an
	 * existing PortalActivity forward and finishes the activities above it.
	 */
	public void openPortalNoSso() {
		Context context = TaobanApplication.getContext();
		Intent portalIntent = new Intent(context, PortalActivity.class);
		portalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		portalIntent.putExtra("trySsoLoginIntent", false);
		context.startActivity(portalIntent);
	}
	
	public void openPortal() {
		Context context = TaobanApplication.getContext();
		Intent portalIntent = new Intent(context, PortalActivity.class);
		portalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(portalIntent);
	}

	/**
	 * 自动登录
	 * 
	 * @return 自动登录成功为true，否则为false
	 */
	public boolean autoLogin() {
		// A request is made only for a current user with a non-empty autoLoginToken. Otherwise
		// nothing is sent and false is returned.
		User u = TaobanApplication.getCurrentUser();
		
		boolean success = false;
		if (u != null
				&& !StringUtil.isEmpty(u.autoLoginToken)) {
			
			ApiResult2 result = HttpDownloader
					.requestJsonForAutoLogin(UrlBuilder.getAutoLoginUrl());
			Logger.debug("LoginManager", "autologinWithNoUI status=" + result.status + ", msg=" + result.msg);
			if (result.status == 0) {
				// sid and ecode are required keys. If one is missing, the JSONException is only
				// logged: fields read so far stay updated, and the user is still saved, cookies
				// handled and true returned.
				try {
					u.sid = result.jsonObject.getString(
							"sid");
					u.ecode = result.jsonObject
							.getString("ecode");
					u.cookies = result.jsonObject
							.optString("cookies");

				} catch (JSONException e) {
					Logger.error("LoginManager", "autologinWithNoUI is fail at JSONException", e);
				}
				TaobanApplication.setCurrentUser(u);
				
				// The stored cookie string is parsed into entries before injection. An empty or
				// absent value, which optString turns into an empty string, skips injection.
				if (!StringUtil.isNullOrEmptyText(TaobanApplication
						.getCurrentUser().cookies)) {

					CookieUtils.injectCookie(TaobanApplication.getContext(),
							CookieUtils.parseCookies(TaobanApplication
									.getCurrentUser().cookies));
				}else{
					Log.e("LoginManager", "cookies=null");
				}
				
				success = true;
				
				//绑定SID
				PushManager.getInstance().bindUser(u.sid);
			}

		} 
		return success;
	}
	
	/**
	 * Performs a blocking Alipay SSO login. On status 0 it builds a new User from nick, userId (a
	 * JSON long turned into text), sid, ecode and autoLoginToken. All five keys are required, so
	 * one missing key skips saving and leaves the result false. Unlike autoLogin, no cookies are
	 * injected.
	 */
	public boolean loginWithCredentials(String loginNick, String credential) {
		boolean success = false;
		ApiResult2 result = HttpDownloader.requestJsonForAutoLogin(UrlBuilder.getAlipaySsoLoginUrl(loginNick, credential));
		
		if (result.status == 0) {
			try {
				User u = new User();
				u.userNick = result.jsonObject
						.getString("nick");
				u.userId = Long.toString(result.jsonObject
						.getLong("userId"));
				u.sid = result.jsonObject.getString("sid");
				u.ecode = result.jsonObject
						.getString("ecode");
				u.autoLoginToken = result.jsonObject
						.getString("autoLoginToken");
				 
					TaobanApplication.setCurrentUser(u);
					
					success = true;
					//绑定SID
					PushManager.getInstance().bindUser(u.sid);
				
			} catch (JSONException e) {
				Logger.error("TAG", "alipay sso login failed ", e);
			}
		}
		return success;
	}
	
	/**
	 * sso登出；当前没有用户时结束所有界面
	 */
	public void logoutAndRelogin(){
		Logger.info("LoginManager", "===============loginOut============ ");

		// With no current user, every activity is finished. A user whose nick is empty matches
		// neither branch, so nothing happens.
		User u = TaobanApplication.getCurrentUser();
		if(u == null){
			AppActivityManager.getInstance().finishAllActivities();
		}else if(!StringUtil.isEmpty(u.userNick)){
			// The 4-second fallback is armed before the SSO logout starts, so a local logout still
			// happens if the SSO side never answers. A new task object is needed each time because
			// a TimerTask can be scheduled only once.
			logoutTimerTask = new LoginTimeoutTask(this);
			try{
				timer.schedule(logoutTimerTask, 4*1000);
			}catch(Exception ex){
				// Timer.schedule throws if the timer was cancelled. The error is only logged and
				// the SSO logout still starts.
				Logger.error("LoginManager", "loginOutThenRelogin() schedule exception", ex);
			}
			//ssoLogout 不关注执行结果
			new SsoLogoutTask().execute(u.userNick);
			
		}
	}
	
	/**
	 * Logs out the nick passed as its only argument on a background thread after raising
	 * TaobanApplication.SsoListener.ssoLoggingOut. Both failure types are logged and swallowed,
	 * and this task never lowers the flag.
	 */
	private class SsoLogoutTask extends AsyncTask<String, Integer, Void> { 
        @Override 
        protected Void doInBackground(String... params) {
        	try{
        		TaobanApplication.SsoListener.ssoLoggingOut = true;
        		TaobanApplication.getInstance().getSsoLogin().logout(params[0]);
        	}catch(com.taobao.android.sso.exception.SsoException e){
        		Logger.warn("LoginManager", "SsoLoginOutTask getSsoLogin().logout() 授权失败，请确定客户端加入白名单");
        		e.printStackTrace();
        	}catch(AuthenticatorException e){
        		Logger.warn("LoginManager", "SsoLoginOutTask getSsoLogin().logout() sso 服务错误");
        		e.printStackTrace();
        	}
			return null;
		} 
	}
	
	/**
	 * 手工方式保持LoginInfo到用户缓存
	 */
	public static void storeLoginInfo(LoginInfo info){
		// Ignores a null info. Otherwise it copies id, nick, token, sid, ecode and cookies (each
		// getter called with true) plus the device IMEI into a new current User, then injects the
		// cookie string when it is non-empty.
		if(info != null){
			User u = new User();
			u.userId = info.getUserId(true);
			u.userNick = info.getNick(true);
			u.autoLoginToken = info.getAutoLoginToken(true);
			u.sid = info.getSid(true);
			u.ecode = info.getEcode(true);
			u.cookies = info.getCookies(true);
			u.imei = PhoneInfo.getImei(TaobanApplication.getContext());
			
			Logger.debug("LoginManager", "storeLoginInfo user = " + u);
			TaobanApplication.setCurrentUser(u);
			
			if (!StringUtil.isNullOrEmptyText(TaobanApplication
					.getCurrentUser().cookies)) {

				CookieUtils.injectCookie(TaobanApplication.getContext(),
						CookieUtils.parseCookies(TaobanApplication
								.getCurrentUser().cookies));
			}else{
				Logger.warn("LoginManager", "cookies=null");
			}
		}
	}
	
	/**
	 * 登录结果保持到用户缓存
	 */
	public static void storeLoginResult(SessionInfo info){
		// Like storeLoginInfo but for a SessionInfo. No autoLoginToken or cookie string is kept on
		// the User. Cookies come from the loginCookies array and are injected only when it has at
		// least one element.
		if(info != null){
			User u = new User();
			u.userId = info.userId;
			u.userNick = info.nick;
			u.sid = info.sid;
			u.ecode = info.ecode;
			u.imei = PhoneInfo.getImei(TaobanApplication.getContext());
			
			Logger.debug("LoginManager", "storeLoginInfo user = " + u);
			TaobanApplication.setCurrentUser(u);
			
			if (info.loginCookies!=null && info.loginCookies.length>0) {

				CookieUtils.injectCookie(TaobanApplication.getContext(),
						CookieUtils.parseCookies(info.loginCookies));
			}else{
				Logger.warn("LoginManager", "cookies=null");
			}
		}
	}

}
