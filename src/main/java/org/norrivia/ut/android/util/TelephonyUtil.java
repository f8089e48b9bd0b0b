/*
 * Reads device identifiers from TelephonyManager. A missing service, a null value and any
 * exception are all mapped to the empty string, so callers never get null.
 */
package org.norrivia.ut.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * IMEI and IMSI of the phone; "" when there is none or the app may not read them.
 */
public class TelephonyUtil {

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        // The catch also covers a SecurityException when the phone-state permission has not been
        // granted.
        try {
            TelephonyManager tm = manager(context);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = manager(context);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
