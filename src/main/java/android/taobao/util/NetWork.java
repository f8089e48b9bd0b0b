/*
 * Reports whether an active network exists and what kind it is, from the ConnectivityManager's
 * active NetworkInfo. isNetworkAvailable also refreshes the shared proxy flag from the
 * http.proxyHost system property.
 */
package android.taobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetWork {
	public static final String CONN_TYPE_NONE = "none";
	public static final String CONN_TYPE_WIFI = "wifi";

	/** 是否经由代理连接 (由 isNetworkAvailable 更新) */
	public static boolean proxy = false;

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// Any exception, such as a SecurityException when ACCESS_NETWORK_STATE is not granted,
			// is treated as having no network.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		boolean available = info != null && info.isAvailable();
		if (available) {
			String host = System.getProperty("http.proxyHost");
			// proxy changes only when a network is available; after a failed check it keeps its
			// previous value.
			proxy = host != null && host.length() > 0;
		}
		return available;
	}

	/**
	 * 网络类型名: wifi、2g、3g、4g 或 none
	 */
	public static String GetNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isAvailable()) {
			return CONN_TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return CONN_TYPE_WIFI;
		}
		// Non-Wi-Fi connections are classified by subtype alone: LTE gives "4g", the listed older
		// types give "2g", and every other subtype, including unknown ones, gives "3g".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "3g";
		}
	}
}
