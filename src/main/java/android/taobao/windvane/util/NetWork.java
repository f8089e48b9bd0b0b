/*
 * Reports connectivity from the active network as seen by ConnectivityManager. Both public methods
 * go through getActiveNetworkInfo, which turns a null context, a missing service or any exception
 * into null. A null result counts as no connection, so isAvailable returns false and
 * getNetConnType returns "none".
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWork {

    public static final String CONN_TYPE_NONE = "none";
    public static final String CONN_TYPE_WIFI = "wifi";
    public static final String CONN_TYPE_GPRS = "gprs";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // 缺少网络状态权限等情况
            TaoLog.e("NetWork", "getActiveNetworkInfo error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络连接类型：无连接为"none"，wifi为"wifi"，其它（移动网络）为"gprs"
     */
    public static String getNetConnType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return CONN_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return CONN_TYPE_WIFI;
        }
        // Every connected type other than Wi-Fi lands here, such as mobile, ethernet or Bluetooth,
        // so "gprs" means any connection that is not Wi-Fi.
        return CONN_TYPE_GPRS;
    }
}
