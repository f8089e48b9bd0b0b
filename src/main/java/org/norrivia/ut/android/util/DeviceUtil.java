/*
 * Returns the running Android API level, read from Build.VERSION.SDK_INT.
 */
package org.norrivia.ut.android.util;

import android.os.Build;

public class DeviceUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
