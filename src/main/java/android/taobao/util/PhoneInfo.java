/*
 * Supplies device identifiers: IMEI, IMSI, Wi-Fi MAC, serial number and Android ID. Each getter
 * catches failures and returns an empty string instead. getImei and getImsi prefer the live value
 * and otherwise fall back to a random 15-digit value kept in the private "phone_info" preferences,
 * so the fallback stays stable across calls and restarts.
 */
package android.taobao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * 设备信息。读不到 imei/imsi 时生成一个15位的值并保存, 之后一直使用它。
 */
public class PhoneInfo {
	private static final String PREF_NAME = "phone_info";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_IMSI = "imsi";

	/** 设备的 imei, 读不到时为空串 */
	public static String getOriginalImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			// trim() means an ID of only spaces counts as missing and triggers the fallback.
			return imei == null ? "" : imei.trim();
		} catch (Exception e) {
			// Also covers a null context, whose getSystemService call throws here.
			return "";
		}
	}

	/** 设备的 imsi, 读不到时为空串 */
	public static String getOriginalImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		// The original ID is read on every call, so once a real IMEI becomes readable it is
		// returned instead of the stored fallback.
		return getOrCreate(context, KEY_IMEI, getOriginalImei(context));
	}

	public static String getImsi(Context context) {
		return getOrCreate(context, KEY_IMSI, getOriginalImsi(context));
	}

	/**
	 * Synchronized on the class, so two threads that both find no stored value cannot create and
	 * store two different fallbacks.
	 */
	private static synchronized String getOrCreate(Context context, String key, String original) {
		// A non-empty live value is returned without being written to preferences.
		if (original != null && original.length() > 0) {
			return original;
		}
		if (context == null) {
			return "";
		}
		// Mode 0 is MODE_PRIVATE; IMEI and IMSI use separate keys, so each gets its own generated
		// value.
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		String value = pref.getString(key, "");
		if (value.length() == 0) {
			StringBuilder sb = new StringBuilder();
			Random random = new Random();
			// Each digit is 0–9, so the result is exactly 15 characters and may start with 0.
			for (int i = 0; i < 15; i++) {
				sb.append(random.nextInt(10));
			}
			value = sb.toString();
			// commit() writes synchronously, so the value is on disk before this call returns.
			pref.edit().putString(key, value).commit();
		}
		return value;
	}

	/** wifi 的 mac 地址, 读不到时为空串 */
	public static String getLocalMacAddress(Context context) {
		try {
			// Goes through the application context to get the WifiManager.
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备序列号, 读不到时为空串 */
	public static String getSerialNum() {
		try {
			// Build.SERIAL is a static field; this needs no context.
			String serial = Build.SERIAL;
			return serial == null ? "" : serial;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
