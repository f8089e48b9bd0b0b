/*
 * Reads the display density for an activity. Each call refills the shared public displayMetrics
 * object, so that object holds whichever display was read last.
 */
package com.taobao.taoban.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtil {

    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static float getDensity(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getMetrics(displayMetrics);
        return displayMetrics.density;
    }
}
