/*
 * Resolves readable activity labels and starts the statistics library. getActivityLabel looks up
 * the manifest label through the package manager and remembers it in a static map. initTbs sets
 * the environment, key, secret and channel before calling TBS.init, then attaches the logged-in
 * user's nick if there is one.
 */
package com.taobao.taoban.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.taobao.statistic.TBS;
import com.taobao.taoban.TaobanApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBSUtil {

    /**
     * Keyed by simple class name, so activities with the same simple name in different packages
     * share one entry.
     */
    private static Map<String, String> labelCache = new HashMap<String, String>();

    public static String getActivityLabel(Class activityClass) {
        String label = null;
        String activityName = activityClass.getSimpleName();
        label = labelCache.get(activityName);
        // A missing or empty entry counts as a miss and is resolved again.
        if (StringUtil.isEmpty(label)) {
            Context context = TaobanApplication.getContext();
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(context, activityClass),
                    0);
            if (apps != null && apps.size() > 0) {
                ResolveInfo info = apps.get(0);
                CharSequence labelCs = info.loadLabel(pm);
                if (labelCs != null) {
                    label = labelCs.toString();
                } else {
                    // Without a label, the simple class name is used, and that is cached too.
                    label = activityName;
                }
                Logger.debug("TBSUtil", "putActivityLabelToMap activityName=" + activityName
                                         + ",label=" + label);
                labelCache.put(activityName, label);
            } else {
                // When no activity resolves, the simple name is returned but not cached, so the
                // query repeats on the next call.
                Logger.warn("TBSUtil", "queryIntentActivities is null by activityName=" + activityName);
                label = activityName;
            }
        }
        return label;
    }

    public static void initTbs() {
        TBS.setEnvironment(TaobanApplication.getContext().getApplicationContext());
        TBS.setKey(Constant.getKey(),Constant.getSecret());
        TBS.setChannel(TaobanApplication.channelId);
        // Runs only after environment, key and channel are set; the user account is attached
        // afterwards.
        TBS.init();
        if (TaobanApplication.getCurrentUser() != null) {
            TBS.updateUserAccount(TaobanApplication.getCurrentUser().userNick);
        }
    }

    public static void trackActivity(Activity activity) {
    }
}
