/*
 * Sends requests as explicit intents. Each static method builds an intent with a TO_ action, puts
 * its arguments into extras and calls startService, returning without waiting. None of the methods
 * returns a result. AgooBaseIntentService reads replies under the same extra keys, such as
 * "subcribe_status", "subcribe_list" and "config". No state is shared, so the methods can be
 * called in any order.
 */
package android.taobao.agoo.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;

public class AgooRegistrar {

    private static final String TAG = "AgooRegistrar";

    /**
     * setClassName(context, ...) keeps the caller's package, so the target is this class name
     * inside the calling app, not a separate package of that name.
     */
    private static final String AGOO_SERVICE_PACKAGE = "android.taobao.agoo.service";

    public static void register(Context context, String appKey, String version, HashMap<String,String> customParams) {
        TaoLog.Logd(TAG, "register appKey:" + appKey);
        Intent intent = new Intent("android.taobao.agoo.intent.TO_REGISTER");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("app_key", appKey);
        intent.putExtra("version", version);
        intent.putExtra("config", customParams);
        // Every request carries the "app" extra, a broadcast PendingIntent created by the caller
        // with request code 0 and flags 0; a PendingIntent lets the receiving side learn which
        // package created it.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    public static void unregister(Context context, String packageName) {

        TaoLog.Logd(TAG, "unregister");
        Intent intent = new Intent("android.taobao.agoo.intent.TO_UNREGISTER");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");

        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    /**
     * ss must not be null, because its toString() is sent as the status string that the reply
     * handlers map back to the enum.
     */
    public static void updateSubscribe(Context context, Subscibe.SUBSCRIBE_STATUS ss, ArrayList<Subscibe> list) {
        TaoLog.Logd(TAG, "updateSubscribe ");
        Intent intent = new Intent("android.taobao.agoo.intent.TO_UPDATE_SUBSCIRBE");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("subcribe_status", ss.toString());
        intent.putParcelableArrayListExtra("subcribe_list", list);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    /**
     * The type is sent as its toString() under "subcribe_type", so a null type throws before
     * anything is sent.
     */
    public static void getSubscribe(Context context, Subscibe.SUBSCRIBE_TYPE type) {
        TaoLog.Logd(TAG, "getSubscribe ");
        Intent intent = new Intent("android.taobao.agoo.intent.TO_GET_SUBSCIRBE");
        intent.putExtra("subcribe_type", type.toString());
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    public static void updateConfig(Context context, HashMap<String,String> config ) {
        TaoLog.Logd(TAG, "updateMode");
        Intent intent = new Intent("android.taobao.agoo.intent.TO_UPDATE_CONFIG");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("config", config);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }
    public static void bindUser(Context context, String token) {
        Intent intent = new Intent("android.taobao.agoo.intent.TO_BIND_USER");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("token", token);
        context.startService(intent);
    }

    public static void unbindUser(Context context, String token) {
        Intent intent = new Intent("android.taobao.agoo.intent.TO_UNBIND_USER");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("token", token);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }


    /**
     * The ids are sent as a String array; this method and readMessages differ only in their action
     * and extra key.
     */
    public static void getMsgContent(Context context, String[] messageIds){
        Intent intent = new Intent("android.taobao.agoo.intent.TO_GET_MSG_CONTENT");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("message_ids", messageIds);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    public static void  readMessages(Context context, String[] taskIds){
        Intent intent = new Intent("android.taobao.agoo.intent.TO_READ_MESSAGES");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE + ".AgooService");
        intent.putExtra("task_ids", taskIds);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }


}
