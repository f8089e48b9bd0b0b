/*
 * Runs a background push service that registers client apps, keeps one message-center connection
 * per registered package and relays server results back to that package as ordered broadcasts.
 * Requests arrive as start intents, are dispatched by action in onStart, and most of them are
 * answered later through the two observer classes, which call dealWithAgooRetCode before
 * broadcasting. mInfoMap is the shared state: the handlers, the network and battery receivers, the
 * observers and the delayed mode message all look clients up in it by package name. Client records
 * are serialized into preferences in onDestroy and read back in onCreate, so one service instance
 * resumes what an earlier one registered.
 */
package android.taobao.agoo.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_STATUS;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_TYPE;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.common.i.ILogin;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.push.MessageObserver;
import android.taobao.push.MsgCenter;
import android.taobao.push.MsgCenter.IDeviceID;
import android.taobao.push.MsgCenterObserver;
import android.taobao.push.util.PushUtils;
import android.taobao.util.Base64;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.f;
import com.taobao.taoban.util.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AgooService extends Service implements Handler.Callback {

	private static final String TAG = "AgooService";

	private static final String PERMISSION_POSTFIX = ".permission.agoo";

	private static final int MSG_MODE_WHAT = 100;

	private static final int MODE_DELAYED_TIME = 3 * 60 * 1000;

	private static final String AGOO_INFO_STORAGE = "agoo_info";

	private static final String KEY_COUNT = "count";

	private static final String KEY_INFO_PREFIX = "info";

	/**
	 * Keyed by the caller's package name; handleRegister keeps it to at most one entry, and
	 * unregister is the only path that removes an entry.
	 */
	HashMap<String, ClientInfo> mInfoMap = new HashMap<String, ClientInfo>();

	private IDeviceIDManager mDeviceIDManager;

	private Handler mHanlder;

	/**
	 * Reacts to connectivity changes by restarting message reception for every registered client.
	 * The values 1 and 2 only record whether Wi-Fi or mobile is connected; if neither is, nothing
	 * is restarted.
	 */
	static class NetworkReceiver extends BroadcastReceiver {

		final AgooService service;

		NetworkReceiver(AgooService s) {
			service = s;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			if (manager == null) {
				return;
			}

			int current = -1;
			NetworkInfo wifiNet = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNet != null) {
				NetworkInfo.State state = wifiNet.getState();
				if (NetworkInfo.State.CONNECTED == state) {
					current = 1;
				}
			}

			if (current == -1) {
				NetworkInfo gprsNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (gprsNet != null) {
					NetworkInfo.State state = gprsNet.getState();
					TaoLog.Logd(TAG, "NetworkChangeListener state gprs:" + state.toString());
					if (NetworkInfo.State.CONNECTED == state) {
						current = 2;
					}

				}
			}

			if (current == -1)
				return;

			if (service.mInfoMap == null)
				return;
			// Iterates over an array copy of the entries instead of iterating the map directly.
			Object[] array = service.mInfoMap.entrySet().toArray();
			for (Object s : array) {
				ClientInfo info = ((Entry<String, ClientInfo>) s).getValue();
				if (info != null) {
					if (info.register) {
						int mode = info.mode;
						// Reception is stopped before the mode is set and started again
						// afterwards. A saved mode of 0 is lowered to 1 while the battery is low,
						// but info.mode itself keeps 0 so it can be restored later.
						info.msgCenter.stopReceiveMsg();
						if (service.mBatteryReceiver != null && !service.mBatteryReceiver.getBatteryOK() && mode == 0) {
							mode = 1;
						}
						info.msgCenter.setMode(mode);
						info.msgCenter.startReceiveMsg();
					}
				}
			}
		}
	}

	/**
	 * Tracks whether the battery is at or above THRESHOLD percent and switches registered clients
	 * between mode 0 and 1 only when that state flips.
	 */
	static class BatteryReceiver extends BroadcastReceiver {

		private static final String TAG = "PushPolicyImp";

		private static final int THRESHOLD = 15;

		/**
		 * Starts true, so the first battery broadcast reporting a low level counts as a change and
		 * forces mode 1.
		 */
		private boolean mBatteryOK = true;

		final AgooService service;

		BatteryReceiver(AgooService s) {
			service = s;
		}

		public boolean getBatteryOK() {
			return mBatteryOK;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED))
				return;

			int percent = -1;

			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Example: level 30 with scale 200 gives 15, which is OK; level 29 gives 14, which is
			// low. Missing extras leave percent at -1, which counts as low.
			if (level >= 0 && scale > 0) {
				percent = (level * 100) / scale;
			}

			boolean old = mBatteryOK;
			if (percent >= THRESHOLD) {
				mBatteryOK = true;
			} else {
				mBatteryOK = false;
			}

			if (old == mBatteryOK)
				return;

			TaoLog.Logd(TAG, "onReceive android.intent.action.BATTERY_CHANGED restart");

			if (service.mInfoMap == null)
				return;

			Object[] array = service.mInfoMap.entrySet().toArray();
			for (Object s : array) {
				ClientInfo info = ((Entry<String, ClientInfo>) s).getValue();
				if (info != null) {
					if (info.register) {
						// Unlike the network receiver, this sets the mode directly from the
						// battery state and ignores each client's own info.mode.
						info.msgCenter.setMode(mBatteryOK ? 0 : 1);
					}
				}
			}
		}
	}

	/**
	 * Receives pushed messages for one package and forwards them to that package only.
	 */
	static class MessageObserverImpl implements MessageObserver {

		private static final String TAG = "MessageObserverImpl";

		private String mPackagePath;

		final AgooService service;

		public MessageObserverImpl(AgooService s, String appPackage) {
			service = s;
			mPackagePath = appPackage;
		}

		@Override
		public int onMessages(String retCode, android.taobao.agoo.client.DO.Message[] messages) {
			TaoLog.Logd(TAG, "onPushMessage");

			ClientInfo ci = service.mInfoMap.get(mPackagePath);

			// This may unregister the client, so ci was looked up first and can refer to a record
			// already removed from the map.
			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);

			if (ci != null && ci.msgCenter != null) {
				// Any message batch that does not resolve to SUCCESS drops a client in mode 0 to
				// mode 1.
				if (ci.msgCenter.getMode() == 0) {
					if (!TextUtils.equals(retStr, "SUCCESS")) {
						ci.msgCenter.setMode(1);
					}
				}
			}

			Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE");
			intent.putExtra("messages", messages);
			intent.putExtra("ret_code", retStr);
			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			// The broadcast is ordered, limited to the target package and requires the receiver to
			// hold the permission named from the package plus PERMISSION_POSTFIX; every reply in
			// this service uses this same pattern.
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);

			return 0;
		}

	}

	/**
	 * Turns each message-center callback for one package into the matching result broadcast, after
	 * mapping the code through dealWithAgooRetCode.
	 */
	static class MsgCenterObserverImpl implements MsgCenterObserver {

		private static final String TAG = "MsgCenterObserverImpl";

		private String mPackagePath;

		final AgooService service;

		public MsgCenterObserverImpl(AgooService s, String appPackage) {
			service = s;
			mPackagePath = appPackage;
		}

		@Override
		public int onSubscribe(String retCode, SUBSCRIBE_STATUS status, List<Subscibe> subscribeList) {
			TaoLog.Logd(TAG, "fetchSubcribe");

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);
			Intent intent = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
			intent.putExtra("ret_code", retStr);
			if (subscribeList != null) {
				// The cast assumes the list handed over is an ArrayList, since the intent API
				// needs one.
				intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<? extends Parcelable>) subscribeList);
			}
			if (status != null) {
				intent.putExtra("subcribe_status", status.toString());
			}
			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onUpdateSubscribe(String retCode, SUBSCRIBE_STATUS status, List<Subscibe> subscribeList) {
			TaoLog.Logd(TAG, "updateSubcribe");

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);
			Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
			intent.putExtra("ret_code", retStr);
			if (subscribeList != null) {
				intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<? extends Parcelable>) subscribeList);
			}

			if (status != null) {
				intent.putExtra("subcribe_status", status.toString());
			}

			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onRegister(String retCode) {
			TaoLog.Logd(TAG, "onRegister");

			ClientInfo ci = service.mInfoMap.get(mPackagePath);
			// register is set before dealWithAgooRetCode runs. Otherwise its last branch would
			// report a successful registration as ERROR_NOT_REGISTERED, unless PushUtils treats
			// SUCCESS as an internal error.
			if (TextUtils.equals(retCode, "SUCCESS")) {
				ci.register = true;
				ci.msgCenter.startReceiveMsg();
			}

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);

			if (!TextUtils.equals(retStr, "SUCCESS")) {
				// Any result other than SUCCESS, including one already rewritten, removes the
				// client so it can register again.
				service.unregister(ci);
			}

			service.sendRegisterRet(mPackagePath, retStr);

			return 0;
		}

		@Override
		public int onBind(String retCode) {
			TaoLog.Logd(TAG, "onBind");

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);
			Intent intent = new Intent("android.taobao.agoo.intent.BIND_USER");
			intent.putExtra("ret_code", retStr);
			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onMessagesContent(String retCode, android.taobao.agoo.client.DO.Message[] messages) {
			TaoLog.Logd(TAG, "onMessagesContent");

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);
			Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
			intent.putExtra("ret_code", retStr);
			intent.putExtra("messages", messages);
			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onUnbind(String retCode) {
			TaoLog.Logd(TAG, "onUnbind");

			String retStr = service.dealWithAgooRetCode(retCode, mPackagePath);
			Intent intent = new Intent("android.taobao.agoo.intent.UNBIND_USER");
			intent.putExtra("ret_code", retStr);
			intent.addCategory(mPackagePath);
			intent.setPackage(mPackagePath);
			service.sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}
	}

	public AgooService() {

	}

	private NetworkReceiver mNetworkReceiver;

	BatteryReceiver mBatteryReceiver;

	/**
	 * Receivers and the handler are created before restoreInfo, because updateConfig reads
	 * mBatteryReceiver and may post to mHanlder for each restored client.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		TaoLog.Logd(TAG, "onCreate");
		mDeviceIDManager = DeviceIDManager.getInstance();
		mNetworkReceiver = new NetworkReceiver(this);
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, networkFilter);

		mBatteryReceiver = new BatteryReceiver(this);
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryReceiver, batteryFilter);

		mHanlder = new Handler(this);

		restoreInfo();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent == null)
			return;

		// The caller is identified by the target package of a PendingIntent passed as the "app"
		// extra. A start intent without one is ignored and gets no reply.
		Parcelable data = intent.getParcelableExtra("app");
		String packagePath = null;
		if (data instanceof PendingIntent) {
			packagePath = ((PendingIntent) data).getTargetPackage();
		}
		if (packagePath == null)
			return;

		String action = intent.getAction();
		if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_REGISTER")) {
			handleRegister(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UNREGISTER")) {
			handleUnregister(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_GET_SUBSCIRBE")) {
			handleGetSubscribe(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UPDATE_SUBSCIRBE")) {
			handleUpdateSubscribe(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UPDATE_CONFIG")) {
			handleUpdateConfig(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_BIND_USER")) {
			handleBindUser(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UNBIND_USER")) {
			handleUnbindUser(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_GET_MSG_CONTENT")) {
			handleMsgContent(intent, packagePath);
		} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_READ_MESSAGES")) {
			handleReadMessages(intent, packagePath);
		}
	}

	private void handleReadMessages(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		if (ci == null || !ci.register) {
			return;
		}

		// Each id in "task_ids" is passed on one by one; an unregistered caller is ignored without
		// any broadcast.
		String[] mids = intent.getStringArrayExtra("task_ids");
		for (String mid : mids) {
			f.a("agoo", 20005, mid, 4);
		}
	}

	/**
	 * Stores one client under "info" plus its index as a Base64 string of its Java serialization.
	 * On an IOException that slot is simply not written.
	 */
	private void saveInfo(ClientInfo info, int count) {
		SharedPreferences prefs = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		ObjectOutputStream os;
		try {
			os = new ObjectOutputStream(buff);
			os.writeObject(info);
			String str = new String(Base64.encodeBase64(buff.toByteArray()));
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_INFO_PREFIX + count, str);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads back the slots 0 to count-1 written by onDestroy. Empty, corrupt or unreadable slots
	 * are skipped, so fewer clients than count may come back.
	 */
	private void restoreInfo() {
		SharedPreferences prefs = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		int count = prefs.getInt(KEY_COUNT, 0);
		TaoLog.Logd(TAG, "restoreInfo count = " + count);
		for (int i = 0; i < count; i++) {
			String str = prefs.getString(KEY_INFO_PREFIX + i, null);
			if (TextUtils.isEmpty(str))
				continue;

			byte[] buff = Base64.decodeBase64(str.getBytes());
			ByteArrayInputStream is = new ByteArrayInputStream(buff);
			try {
				ObjectInputStream oi = new ObjectInputStream(is);
				try {
					ClientInfo cl = (ClientInfo) oi.readObject();
					if (cl == null)
						continue;

					// A fresh MsgCenter is created for the restored record and its stored config
					// is applied again. The register flag keeps its saved value, and
					// startReceiveMsg is not called here.
					mInfoMap.put(cl.packagePath, cl);
					cl.msgCenter = newMsgCenter(cl.appVersion, cl.packagePath, cl.appKey);
					updateConfig(cl);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		TaoLog.Logd(TAG, "onDestroy");
		// The store is cleared first so slots left from an earlier, larger save cannot be restored
		// later.
		SharedPreferences prefs = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		Object[] array = mInfoMap.entrySet().toArray();
		editor = prefs.edit();
		editor.putInt(KEY_COUNT, array.length);
		editor.commit();
		for (int i = 0; i < array.length; i++) {
			Object s = array[i];
			ClientInfo info = ((Entry<String, ClientInfo>) s).getValue();
			// Each client is destroyed before its record is saved, and the map is left in place.
			info.destroy();
			saveInfo(info, i);
		}

		try {
			if (mNetworkReceiver != null) {
				unregisterReceiver(mNetworkReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mBatteryReceiver != null) {
				unregisterReceiver(mBatteryReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Checks run in this order, each answering REGISTRATION with its own error: missing app key,
	 * package already registered, another package already registered, no device id.
	 */
	private void handleRegister(Intent intent, String packagePath) {
		String appKey = intent.getStringExtra("app_key");
		if (TextUtils.isEmpty(appKey)) {
			sendRegisterRet(packagePath, "ER_PARAM_APP_KEY");
			return;
		}

		if (mInfoMap.containsKey(packagePath)) {
			sendRegisterRet(packagePath, "ERROR_ALREADY_REGISTERED");
			return;
		}

		if (mInfoMap.size() >= 1) {
			sendRegisterRet(packagePath, "ERROR_NOT_SUPPORT_MULTI_DEVICE");
			return;
		}

		ClientInfo registerInfo = new ClientInfo();
		registerInfo.packagePath = packagePath;

		String deviceId = intent.getStringExtra("device_id");
		if (TextUtils.isEmpty(deviceId)) {
			registerInfo.deviceManager = true;
			// With no device_id extra, the id comes from the device-id manager and waits at most 2
			// seconds. A timeout or failure leaves deviceID empty and ends in
			// ERROR_CREATE_DEVICE_ID. deviceManager records that the id is managed here, so
			// dealWithAgooRetCode may clear it later.
			Future<String> future = mDeviceIDManager.getDeviceID(this, appKey);
			try {
				try {
					deviceId = future.get(2, TimeUnit.SECONDS);
					registerInfo.deviceID = deviceId;
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		} else {
			registerInfo.deviceManager = false;
			registerInfo.deviceID = deviceId;
		}

		if (TextUtils.isEmpty(registerInfo.deviceID)) {
			sendRegisterRet(packagePath, "ERROR_CREATE_DEVICE_ID");
			return;
		}

		// The record is put into the map before the message center is built, because the observers
		// and the sid and device-id callbacks in newMsgCenter find the client through the map.
		mInfoMap.put(packagePath, registerInfo);

		registerInfo.appKey = appKey;
		registerInfo.appVersion = intent.getStringExtra("version");
		registerInfo.msgCenter = newMsgCenter(registerInfo.appVersion, packagePath, appKey);
		registerInfo.config = (HashMap<String, String>) intent.getSerializableExtra("config");
		updateConfig(registerInfo);

		// Registration finishes asynchronously: the result arrives in
		// MsgCenterObserverImpl.onRegister, which sets register and starts reception.
		registerInfo.msgCenter.registerDevice();
	}

	private void handleUnregister(Intent intent, String packagePath) {
		String retStr = "ERROR_NOT_REGISTERED";

		if (mInfoMap.containsKey(packagePath)) {
			ClientInfo ci = mInfoMap.get(packagePath);
			unregister(ci);
			retStr = "SUCCESS";
		}

		// The service stops itself whenever no client is left, even if this caller was never
		// registered; onDestroy then saves a count of zero.
		if (mInfoMap.isEmpty()) {
			stopSelf();
		}

		Intent callback = new Intent("android.taobao.agoo.intent.UNREGISTRATION");
		callback.putExtra("ret_code", retStr);
		callback.addCategory(packagePath);
		callback.setPackage(packagePath);
		sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * A registered caller gets its answer later through onSubscribe. Anyone else gets
	 * ERROR_NOT_REGISTERED at once.
	 */
	private void handleGetSubscribe(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		if (ci != null) {
			if (ci.register) {
				String typeStr = intent.getStringExtra("subcribe_type");
				SUBSCRIBE_TYPE type = SUBSCRIBE_TYPE.getType(typeStr);
				ci.msgCenter.fetchSubscribe(type);
				return;
			}
		}

		Intent callback = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
		callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
		callback.addCategory(packagePath);
		callback.setPackage(packagePath);
		sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
	}

	private void handleUpdateSubscribe(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		if (ci != null) {
			if (ci.register) {
				String statusStr = intent.getStringExtra("subcribe_status");
				SUBSCRIBE_STATUS status = SUBSCRIBE_STATUS.getStatus(statusStr);
				ArrayList<Subscibe> subscribeList = intent.getParcelableArrayListExtra("subcribe_list");
				ci.msgCenter.updateSubscribe(status, subscribeList);
				return;
			}
		}

		Intent callback = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
		callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
		callback.addCategory(packagePath);
		callback.setPackage(packagePath);
		sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
	}

	private void handleUpdateConfig(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		if (ci == null || !ci.register) {
			Intent callback = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
			callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			callback.addCategory(packagePath);
			callback.setPackage(packagePath);
			sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
			return;
		}

		// The new map replaces the old config wholesale, so keys left out are no longer stored;
		// settings they applied earlier stay on the message center until changed.
		HashMap<String, String> config = (HashMap<String, String>) intent.getSerializableExtra("config");
		ci.config = config;
		updateConfig(ci);

		Intent callback = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
		callback.putExtra("ret_code", "SUCCESS");
		callback.putExtra("config", config);
		callback.addCategory(packagePath);
		callback.setPackage(packagePath);
		sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * Applies each recognised config key on its own. A key that fails to parse as an integer is
	 * skipped without affecting the others, and absent or empty keys change nothing.
	 */
	private void updateConfig(ClientInfo ci) {
		if (ci == null)
			return;

		HashMap<String, String> config = ci.config;
		if (config == null)
			return;

		try {
			String start = config.get("start_time");
			String end = config.get("end_time");

			if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {

				// spread the start time per device by up to 30 minutes
				int startTime = Integer.parseInt(start) + PushUtils.getRandom(30 * 60, ci.deviceID);

				// Only set when both times are present and numeric; the random offset depends on
				// deviceID, so it is fixed for a given device rather than changing on each call.
				int endTime = Integer.parseInt(end);

				ci.msgCenter.setInterval(startTime, endTime);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {

			String pull = config.get("pull_interval");
			if (!TextUtils.isEmpty(pull)) {
				int ms = Integer.parseInt(pull);
				ci.msgCenter.setPullInterval(ms);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			String push = config.get("push");
			if (!TextUtils.isEmpty(push)) {
				// A positive "push" selects mode 0 and anything else selects mode 1. ci.mode keeps
				// the requested value, while the mode applied is lowered to 1 on low battery.
				boolean pushOn = Integer.parseInt(push) > 0 ? true : false;
				int mode = pushOn ? 0 : 1;
				ci.mode = mode;

				if (mBatteryReceiver != null) {
					if (!mBatteryReceiver.getBatteryOK() && mode == 0) {
						mode = 1;
					}
				}
				ci.msgCenter.setMode(mode);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			String headOnly = config.get("msg_head_only");
			if (!TextUtils.isEmpty(headOnly)) {
				int head = Integer.parseInt(headOnly);
				ci.msgCenter.setMsgHeadOnly(head > 0);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String appBackground;
		try {
			appBackground = config.get("app_background");
			if (!TextUtils.isEmpty(appBackground)) {
				// Unlike "push", this only records the mode and applies it after MODE_DELAYED_TIME
				// (3 minutes). Removing pending messages first means only the latest request takes
				// effect, even if it came for a different client.
				ci.mode = Integer.parseInt(appBackground) > 0 ? 1 : 0;
				Message msg = Message.obtain();
				msg.what = MSG_MODE_WHAT;
				msg.obj = ci;
				mHanlder.removeMessages(MSG_MODE_WHAT);
				mHanlder.sendMessageDelayed(msg, MODE_DELAYED_TIME);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void handleBindUser(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);

		if (ci == null || !ci.register) {
			Intent callback = new Intent("android.taobao.agoo.intent.BIND_USER");
			callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			callback.addCategory(packagePath);
			callback.setPackage(packagePath);
			sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
			return;
		}
		// The token is what getSid in newMsgCenter returns, so it must be set before bind is
		// called; the result comes back through onBind.
		ci.token = intent.getStringExtra("token");
		ci.msgCenter.bind();
	}

	private void handleUnbindUser(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);

		if (ci == null || !ci.register) {
			Intent callback = new Intent("android.taobao.agoo.intent.UNBIND_USER");
			callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			callback.addCategory(packagePath);
			callback.setPackage(packagePath);
			sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
			return;
		}
		// Clearing the token first means the message center sees no sid from then on.
		ci.token = null;
		ci.msgCenter.unbind();
	}

	private void handleMsgContent(Intent intent, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		if (ci == null || !ci.register) {
			Intent callback = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
			callback.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			callback.addCategory(packagePath);
			callback.setPackage(packagePath);
			sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
			return;
		}

		String[] mids = intent.getStringArrayExtra("message_ids");
		ci.msgCenter.getMsgContent(mids);
	}

	/**
	 * Wires the message center returned by MsgCenter.getInstance to this package: it initializes
	 * the center with the endpoints, login and device-id callbacks, app version and key, then
	 * registers both observers.
	 */
	private MsgCenter newMsgCenter(String version, final String packagePath, String appKey) {
		MessageObserverImpl messageObserver = new MessageObserverImpl(this, packagePath);
		MsgCenterObserverImpl msgCenterObserver = new MsgCenterObserverImpl(this, packagePath);
		MsgCenter msgCenter = MsgCenter.getInstance();
		msgCenter.init(getApplication(), Constant.PUSH_PERSIST_URL, Constant.PUSH_PULL_URL, new ILogin() {

			@Override
			public String getSid() {
				// Reads the map on every call, so the token and device id reflect the current
				// record and become null once the package is unregistered.
				ClientInfo ci = mInfoMap.get(packagePath);
				if (ci != null) {
					return ci.token;
				}

				return null;
			}

			@Override
			public String getNick() {
				return null;
			}

			@Override
			public String getEcode() {
				return null;
			}
		}, new IDeviceID() {

			@Override
			public String getDeviceId() {
				ClientInfo ci = mInfoMap.get(packagePath);
				if (ci != null) {
					return ci.deviceID;
				}

				return null;
			}

		}, version, appKey);
		msgCenter.registerMessageObserver(messageObserver);
		msgCenter.registerMsgCenterObserver(msgCenterObserver);
		return msgCenter;
	}

	final void sendRegisterRet(String packagePath, String retStr) {
		Intent callback = new Intent("android.taobao.agoo.intent.REGISTRATION");
		callback.putExtra("ret_code", retStr);
		callback.addCategory(packagePath);
		callback.setPackage(packagePath);
		sendOrderedBroadcast(callback, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * Destroys the client's connection and drops it from the map; null is ignored, so callers need
	 * not check.
	 */
	final void unregister(ClientInfo ci) {
		if (ci == null) {
			return;
		}

		ci.destroy();
		mInfoMap.remove(ci.packagePath);
	}

	/**
	 * Maps a server code to the code sent to the app, removing the client as a side effect where
	 * the registration is no longer valid. An app or device mismatch clears a managed device id
	 * and unregisters, but the code passes through unchanged. For the three device-id errors, a
	 * managed id is cleared and ERROR_REGISTERED_OUT_OF_DATE is returned, while a caller-supplied
	 * id keeps the original code. Any other internal error also gives
	 * ERROR_REGISTERED_OUT_OF_DATE. A non-internal code becomes ERROR_NOT_REGISTERED when the
	 * client is missing or not yet registered.
	 */
	final String dealWithAgooRetCode(String retCode, String packagePath) {
		ClientInfo ci = mInfoMap.get(packagePath);
		String retStr = retCode;
		if (ci != null && TextUtils.equals(retCode, "ER_DEVICE_APP_NOT_MATCH")) {
			if (ci.deviceManager) {
				mDeviceIDManager.clear(this, ci.appKey);
			}
			unregister(ci);
		} else {
			if (PushUtils.isInternalError(retCode)) {
				if (ci != null) {
					if (TextUtils.equals(retCode, "ER_PARAM_DEVICE_ID")
							|| TextUtils.equals(retCode, "ER_DEVICE_DEV_ID_NOT_MATCH")
							|| TextUtils.equals(retCode, "ER_DEVICE_NOT_FOUND")) {
						if (ci.deviceManager) {
							mDeviceIDManager.clear(this, ci.appKey);
							unregister(ci);
							retStr = "ERROR_REGISTERED_OUT_OF_DATE";
						} else {
							unregister(ci);
						}
					} else {
						unregister(ci);
						retStr = "ERROR_REGISTERED_OUT_OF_DATE";
					}
				} else {
					unregister(ci);
					retStr = "ERROR_REGISTERED_OUT_OF_DATE";
				}
			} else {
				if (ci == null || !ci.register) {
					retStr = "ERROR_NOT_REGISTERED";
				}
			}
		}
		return retStr;
	}

	/**
	 * Applies the mode postponed by updateConfig's app_background handling, lowering mode 0 to 1
	 * on low battery. Unregistered clients are left alone, and other message codes are reported as
	 * not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case MSG_MODE_WHAT: {
			ClientInfo ci = (ClientInfo) msg.obj;
			if (ci == null)
				break;

			int mode = ci.mode;
			if (mBatteryReceiver != null) {
				if (!mBatteryReceiver.getBatteryOK() && mode == 0) {
					mode = 1;
				}
			}

			if (ci.msgCenter != null) {
				if (ci.register) {
					ci.msgCenter.setMode(mode);
				}
			}

		}
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}
}
