/*
 * Detects a first run or an upgrade from a stored version code below 13 in the taoban-version
 * preferences.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taoban.TaobanApplication;

public class VersionUtil {

    /**
     * 若之前记录的版本号低于13,则记录当前版本号.
     * 
     * @return true 表示之前记录的版本号低于13
     */
    public static boolean checkVersionUpgrade() {
        boolean result = false;
        SharedPreferences versionPrefs = TaobanApplication.getContext().getSharedPreferences(
                "taoban-version", Context.MODE_PRIVATE);
        // A missing key reads as -1, so a first run counts. Once a TaobanApplication.versionCode
        // of 13 or more is stored, later calls return false.
        int oldVersionCode = versionPrefs.getInt("versionCode", -1);
        if (oldVersionCode < 13) {
            result = true;
            SharedPreferences.Editor editor1 = versionPrefs.edit();
            editor1.putInt("versionCode",
                    TaobanApplication.versionCode);
            editor1.commit();
        }
        return result;
    }
}
