/*
 * Reads the active connection from ConnectivityManager and reduces it to a two-element array.
 * Every failure path falls back to the default strings rather than throwing. getNetworkInfo is the
 * same call under another name.
 */
package org.norrivia.ut.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active network as {access, subtype}: "Wi-Fi" or "2G/3G" (mobile, with the subtype name such
 * as "EDGE" or "LTE"), "Unknown" when there is none or it cannot be read.
 */
public class NetworkUtil {

    /**
     * Any exception from getSystemService or getActiveNetworkInfo, such as a missing permission,
     * gives null. Callers treat that null as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String[] getNetworkState(Context context) {
        // Both slots start as Unknown. A disconnected network, or a connection type other than
        // Wi-Fi or mobile, therefore returns {Unknown, Unknown}.
        String[] state = {"Unknown", "Unknown"};
        NetworkInfo info = activeNetwork(context);
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state[0] = "Wi-Fi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state[0] = "2G/3G";
                String subtype = info.getSubtypeName();
                // When the subtype name is empty, the telephony network type is used instead, as
                // its integer turned into a string. If that also fails or is empty, the slot stays
                // Unknown.
                if (StringUtil.isEmpty(subtype)) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        subtype = tm == null ? null : String.valueOf(tm.getNetworkType());
                    } catch (Exception e) {
                        subtype = null;
                    }
                }
                state[1] = StringUtil.isEmpty(subtype) ? "Unknown" : subtype;
            }
        }
        return state;
    }

    public static String[] getNetworkInfo(Context context) {
        return getNetworkState(context);
    }
}
