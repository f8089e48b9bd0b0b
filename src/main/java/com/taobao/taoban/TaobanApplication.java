/*
 * Sets up state for the whole process at startup and keeps it in static fields: the context,
 * version and channel data, the cached current user and the shared MessageHandler. onCreate starts
 * a background device-ID fetch that caches the ID in preferences. It then builds the SSO client,
 * loads package info, initialises the hybrid WebView layer and the SDK, reads the stored user,
 * registers push and starts the network monitor. DeviceInfoProvider gives the SSO client a device
 * ID, a timestamp and a signature. SsoListener reacts to SSO logout and login by calling
 * clearLoginState, which unbinds push, clears login, finishes activities and resets the
 * logging-out flag.
 */
package com.taobao.taoban;

import android.accounts.AuthenticatorException;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.taobao.common.TaoSDK;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.windvane.HybridPlugin;

import com.taobao.android.auth.h;
import com.taobao.business.login.LoginInfo;
import com.taobao.business.login.util.TopTokenUtil;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.manager.PushManager;
import com.taobao.taoban.manager.UserManager;
import com.taobao.taoban.model.User;
import com.taobao.taoban.service.NetworkMonitorService;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaobanApplication extends Application {

	/**
	 * Set to the application context in onCreate and replaced by setContext(Activity).
	 * MessageHandler uses it for dialogs and compares its toString() with the sender.
	 */
	private static Context context;
	public static int versionCode;
	public static String versionName = "";
	public static String channelId = "";
	public static String channelName = "";
	/** 统计和屏幕尺寸等只初始化一次, 由第一个创建的 Activity 完成 */
	public static boolean systemInitialized = false;
	public static boolean debugFlagE = false;
	public static boolean debugFlagF = false;
	public static boolean debugFlagG = false;
	/**
	 * Filled lazily from preferences by getCurrentUser; null means no stored user was found.
	 */
	private static User currentUser;
	private static TaobanApplication instance;
	/**
	 * Created when the class is initialised. The no-argument Handler constructor binds it to the
	 * looper of that thread.
	 */
	private static Handler handler = new MessageHandler();

	public static TaobanApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this.getApplicationContext();
		// Runs in the background so onCreate does not wait up to 3 seconds for the ID. The result
		// is cached in the "DeviceId" preferences, where DeviceInfoProvider.getDeviceId reads it
		// first.
		DeviceIdTask task = new DeviceIdTask();
		task.execute();

		initSsoLogin();
		
		// Heap limit in megabytes, used only in the startup log below.
		int dalvikHeapMax = getMemoryClassMb();

		// 变量初始化
		loadPackageInfo();
		initHybridPlugin();

		// EcodeProvider lets the SDK read the current user's ecode when each request is made.
		TaoSDK.init(getContext(), Constant.getKey(), Constant.getSecret(), Constant.api_base_url, Constant.getMtopTtid(), new EcodeProvider(this));// mtop统一入口设置

		// Must run after context is assigned, because getCurrentUser reads preferences through it.
		initUser();

		PushManager.getInstance().register();
		
		NetworkMonitorService.start(context);
		
		// Does nothing here, because the earlier call already set ssoLogin.
		initSsoLogin();
		
		Logger.verbose(
				"TaobanApplication",
				"onCreate exec mContext=" + context + ", dalvikHeapMax="+dalvikHeapMax+"M, VERSION_CURRENT="+versionName+",CHANNEL_ID:"+channelId+",CHANNEL_NAME:"+channelName);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private int getMemoryClassMb() {
		// 通过ActivityManager获取程序最大能申请的内存(也就是premapped heap size)
		ActivityManager manager = (ActivityManager) getSystemService
				(ACTIVITY_SERVICE);
		// On API 11 and later this reports the large-heap memory class, otherwise the standard
		// one; both are in megabytes.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
				manager.getLargeMemoryClass() : manager.getMemoryClass();
	}

	/**
	 * 载入整个包信息
	 */
	private void loadPackageInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			// If NameNotFoundException is thrown, versionName and the channel fields keep their ""
			// defaults and versionCode stays 0.
			pi = pm.getPackageInfo(getPackageName(), 0);
			
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			//Bundle meta信息获取CHANNEL_ID
			Object channelIdObj = ai.metaData.get("channel_id");
			// The value is read as an Object and converted with toString(), so a numeric meta-data
			// value, which Android stores as an Integer, also works.
			channelId = channelIdObj.toString();
			channelName = ai.metaData.getString("channel_name");
			
			
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("TaobanApplication",
					"onCreate getPackageInfo is fail ", e);
		}

	}

	/**
	 * WebView配置
	 */
	private void initHybridPlugin() {
		HybridPlugin.init(this, null, 0, "yyz.zip");
		HybridPlugin.initParameter(PhoneInfo.getImei(this),
				PhoneInfo.getImsi(this),
				Constant.getKey(), Constant.getMtopTtid(), Constant.getSecret());
	}

	/**
	 * 初始化登录用户信息
	 */
	private void initUser() {
		getCurrentUser();
	}
	
	public static User getCurrentUser() {
		// Loaded only once. Later calls return the cached object until setCurrentUser replaces it.
		// If no userId is stored, it stays null and the preferences are read again on the next
		// call.
		if (currentUser == null) {
			SharedPreferences pref = context.getSharedPreferences(
					"taoban-current-user", Context.MODE_PRIVATE);
			String userId = pref.getString("userId",
					null);
			if (!StringUtil.isEmpty(userId)) {
				UserManager userManager = UserManager.getInstance();
				currentUser = userManager.readUser(pref);
			}
		}
		return currentUser;
	}
	
	public static String getCurrentUserId() {
		// Returns an empty string rather than null when no user is loaded.
		return getCurrentUser() != null ? getCurrentUser().userId
				: "";
	}

	public static void setCurrentUser(User user) {
		// Passing null clears only the in-memory copy and saves nothing, so the next
		// getCurrentUser() reads the preferences again.
		currentUser = user;
		if (user != null) {
			UserManager.getInstance().saveUser(user);
		}
	}

	public static void setContext(Activity activity) {
		// Activities call this to become the context used for dialogs and for matching toast
		// senders.
		context = activity;
	}

	/**
	 * Field initialisers run in the order they are written, so ssoCallback is set before ssoConfig
	 * uses it.
	 */
	com.taobao.android.sso.SsoParams ssoCallback = new DeviceInfoProvider();
	com.taobao.android.sso.SsoLoginClient ssoConfig = new com.taobao.android.sso.SsoLoginClient(Constant.getKey(),
			Constant.api3_base_url, ssoCallback);
	SsoListener ssoListener = new SsoListener();

	/**
	 * Built lazily by initSsoLogin.
	 */
	private com.taobao.android.a.e ssoLogin;

	/**
	 * Builds the client on first use if onCreate has not done so yet.
	 */
	public com.taobao.android.a.e getSsoLogin() {
		if (ssoLogin == null) {
			initSsoLogin();
		}
		return ssoLogin;
	}

	/**
	 * Inner class, so it can read the app's preferences and context when the SSO client asks for
	 * device data.
	 */
	private class DeviceInfoProvider implements com.taobao.android.sso.SsoParams {

		/**
		 * Set at construction and refreshed by getTimestamp(); the signature uses whatever value was stored
		 * last.
		 */
		Long timestamp = new java.util.Date().getTime();

		// 设备ID：优先读取本地缓存，否则同步获取
		@Override
		public String getDeviceId() {
			String newDeviceId = "";
			// Reads the cache written by DeviceIdTask under the same preferences name and key.
			SharedPreferences pref = getSharedPreferences("DeviceId", 0);
			newDeviceId = pref.getString("DeviceId", "");
			if (StringUtil.isNotBlank(newDeviceId)) {
				Logger.warn("TaobanApplication",
						"deviceInfo get ID from local SP");
			} else {
				// Blocks the calling thread for up to 3000 ms. On interruption, failure or timeout
				// it returns "", and the result is never cached here.
				Future<String> f = DeviceIDManager.getInstance().getDeviceID(
						getContext(), Constant.getKey());
				try {
					String deviceId = f.get(3000, TimeUnit.MILLISECONDS);
					newDeviceId = deviceId;
				} catch (InterruptedException e) {
					newDeviceId = "";
					e.printStackTrace();
				} catch (ExecutionException e) {
					newDeviceId = "";
					e.printStackTrace();
				} catch (TimeoutException e) {
					newDeviceId = "";
					e.printStackTrace();
				}
			}
			return newDeviceId;
		}

		// 刷新并返回当前时间戳
		@Override
		public String getTimestamp() {
			// Must be called before getTopToken(appkey, ttid) so the signature and the returned timestamp
			// match.
			timestamp = new java.util.Date().getTime();
			return timestamp.toString();
		}

		// 由ttid、appSecret、appkey和时间戳(秒)生成签名
		@Override
		public String getTopToken(String appkey, String ttid) {
			String appSecret = Constant.getSecret();
			// The secret is digested first. The digest is then joined as ttid, digested secret,
			// appkey and seconds, and that string is digested again.
			String secret = TopTokenUtil.digest(appSecret);
			// timestamp is in milliseconds and is cut down to whole seconds. Example: 1234567 ms
			// adds "1234" to the string.
			String result = TopTokenUtil.digest(ttid + secret + appkey
					+ String.valueOf(timestamp / 1000));
			return result;
		}

	}
	
	private class DeviceIdTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Every exception is swallowed, so a failed fetch leaves the cache empty and getDeviceId
		 * falls back to a synchronous fetch.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String deviceId = null;
			try {
				Future<String> f = DeviceIDManager.getInstance().getDeviceID(
						getContext(), Constant.getKey());
				deviceId = f.get(3000, TimeUnit.MILLISECONDS);
				Logger.warn("TaobanApplication",
						"deviceInfo get ID " + deviceId);
				if (StringUtil.isNotBlank(deviceId)) {
					// Only a non-blank ID is stored. commit() writes synchronously, which is
					// acceptable here because this runs off the main thread.
					SharedPreferences.Editor editor = context.getSharedPreferences("DeviceId", 0)
							.edit();
					editor.putString("DeviceId", deviceId);
					editor.commit();
				}
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			} catch (TimeoutException e) {
			}
			return null;
		}
		
	}
	
	/**
	 * The null check makes repeated calls harmless. The new client receives ssoListener when it is
	 * created.
	 */
	private void initSsoLogin() {
		if (ssoLogin == null) {
			ssoLogin = new com.taobao.android.a.e(ssoConfig, this);
			ssoLogin.a(ssoListener);

			Logger.debug("TaobanApplication", "initSsoLogin called");
		}
	}

	/**
	 * 执行token分享
	 */
	public static class SsoShareTask extends AsyncTask<Void, Void, Void>{
		
		/**
		 * May be null; doInBackground then only logs a warning.
		 */
		private LoginInfo loginInfo;
		
		public SsoShareTask(LoginInfo loginInfo){
			this.loginInfo = loginInfo;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			if (loginInfo != null) {
				boolean success;
				try {
					Logger.verbose("SsoShareTask", "share ssotoken");
					// Runs in doInBackground because the call may block. It passes the SSO token
					// and nick from loginInfo, and the boolean result is only logged.
					success = TaobanApplication.getInstance().getSsoLogin()
							.a(loginInfo.getSsoToken(true),
									loginInfo.getNick(true));
					Logger.debug("SsoShareTask", "SsoShareTask success is " + success);
				} catch (com.taobao.android.sso.exception.UnauthorizedAccessException e) {
					Logger.error(
							"TaobanApplication",
							"SsoShareTask.doInBackground() UnauthorizedAccessException",
							e);
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					Logger.error(
							"TaobanApplication",
							"SsoShareTask.doInBackground() AuthenticatorException",
							e);
					e.printStackTrace();
				}
			}else{
				Logger.warn(
						"TaobanApplication", "SsoShareTask LoginInfo is null");
			}
			return null;
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class SsoListener implements h {

		/**
		 * Static flag passed as openPortalNoSso by the logout handler below. Every clearLoginState
		 * call resets it to false.
		 */
		public static boolean ssoLoggingOut = false;
		
		// SSO登出
		@Override
		public void a() {
			try {
				// Cancels any pending local logout timer first. Exceptions are only logged, so the
				// state clearing below still runs.
				TimerTask	timerTask = LoginManager.getInstance().getLogoutTimerTask();
				if (timerTask != null) {
					Logger.warn("TaobanApplication", "cancel LocalLogoutTimerTask");
					timerTask.cancel();
				}
			} catch (Exception e) {
				Logger.error(
						"TaobanApplication",
						"onSsoLogout() canel timerTask exception",
						e);
			}
			Logger.info("TaobanApplication", "SsoListener.onSsoLogout() "
					+ ssoLoggingOut);
			// A sid is passed only when a user is loaded; clearLoginState skips push unbinding
			// when the sid is null or blank.
			if (getCurrentUser() == null) {
				clearLoginState(null, ssoLoggingOut, true, true);
			}else{
				clearLoginState(getCurrentUser().sid, ssoLoggingOut, true, true);
			}
		}

		// SSO登录
		@Override
		public void a(String userName) {
			Logger.info("TaobanApplication", "SsoListener.onSsoLogin() "
					+ userName + " " + ssoLoggingOut);
			// A null name is only logged. With no user loaded, the state is cleared with no sid.
			// If the nick differs, compared without case, it is cleared with the old sid. If the
			// nick matches, nothing happens.
			if (userName == null) {
				Logger.warn("TaobanApplication",
						"SsoListener.onSsoLogin() userName is null");
			} else if (getCurrentUser() == null) {
				clearLoginState(null, false, true, true);
			} else if (!userName.equalsIgnoreCase(getCurrentUser().userNick)) {
				// 切换用户登录
				clearLoginState(getCurrentUser().sid, false, true, true);
			}
		}
	}
	
	/**
	 * The steps run in order: unbind push if sid is not blank, clear login, finish all activities,
	 * then open the portal if asked. The ssoLoggingOut flag is reset at the end in every case.
	 */
	public static void clearLoginState(String sid, boolean openPortalNoSso,
			boolean finishActivities, boolean clearLoginState) {

		if (StringUtil.isNotBlank(sid)) {
			PushManager.getInstance().unbindUser();
		}
		if (clearLoginState) {
			LoginManager.getInstance().clearLoginState();
		}
		if (finishActivities) {
			AppActivityManager.getInstance().finishAllActivities();
		}
		if (openPortalNoSso) {
			LoginManager.getInstance().openPortalNoSso();
		}
		// 重置ssoLoggingOut标志为false
		SsoListener.ssoLoggingOut = false;
	}

}
