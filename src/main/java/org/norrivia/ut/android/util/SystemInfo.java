/*
 * Concatenates five static Build fields with '|' between them. The result therefore always has at
 * least four separators and is the same on every call.
 */
package org.norrivia.ut.android.util;

import android.os.Build;

public class SystemInfo {

    /**
     * The build of the system: manufacturer, device, board, hardware and fingerprint, joined by '|'.
     */
    public static String getInfo() {
        return Build.MANUFACTURER + "|" + Build.DEVICE + "|" + Build.BOARD + "|" + Build.HARDWARE + "|" + Build.FINGERPRINT;
    }
}
