/*
 * Forwards every broadcast it receives to the app's IntentService through
 * AgooBaseIntentService.runIntentInService, which holds a wake lock until that service handles the
 * intent.
 */
package android.taobao.agoo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.util.TaoLog;

public class AgooBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AgooBroadcastReceiver";

    public AgooBroadcastReceiver() {
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        TaoLog.Logd(TAG, "onReceive" + intent.getAction());
        String className = getIntentServiceClassName(context);
        TaoLog.Logd(TAG, "Agoo IntentService class: " + className);
        AgooBaseIntentService.runIntentInService(context, intent, className);
        setResult(-1, null, null);
    }

    /**
     * Override this to choose another service; by default it is the package name plus
     * ".AgooIntentService", e.g. "com.example.app.AgooIntentService".
     */
    protected String getIntentServiceClassName(Context context) {
        return getDefaultIntentServiceClassName(context);
    }

    private static final String getDefaultIntentServiceClassName(Context context) {
        return context.getPackageName() + ".AgooIntentService";
    }
}
