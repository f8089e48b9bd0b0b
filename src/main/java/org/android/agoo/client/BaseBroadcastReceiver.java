/*
 * Forwards every broadcast's Intent to the app's own service, built as package name plus
 * ".TaobaoIntentService". It goes through runIntentInService, so a wake lock is held until the
 * service has handled it.
 */
package org.android.agoo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.util.TaoLog;

/**
 * 接收 AgooService 的回执广播和通知栏的用户操作，转给应用的 &lt;包名&gt;.TaobaoIntentService
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        TaoLog.Logd(TAG, "onReceive" + intent.getAction());
        BaseIntentService.runIntentInService(context, intent, context.getPackageName() + ".TaobaoIntentService");
        // For ordered broadcasts, sets the result code to -1, Activity.RESULT_OK, with no data or
        // extras, for later receivers to see.
        if (isOrderedBroadcast()) {
            setResult(-1, null, null);
        }
    }
}
