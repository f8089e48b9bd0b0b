/*
 * Keeps the device registered with the Agoo push client and turns each delivered push message into
 * a system notification. The custom intent actions "wakeup", "boot" and "reregister" reach
 * onStartCommand and call PushManager.register(). Any other action goes to the base service.
 * Registration results come back through onRegistered. It either configures Agoo through
 * PushManager or sets a one-minute alarm that sends "reregister" back to this service, with a
 * retry counter per error type kept in SharedPreferences. onMessage parses each message's JSON
 * digest into a PushMessage and posts a notification that opens the page and params it names.
 */
package com.taobao.taoban.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.taobao.agoo.client.AgooBaseIntentService;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.PushManager;
import com.taobao.taoban.manager.SendMessageManager;
import com.taobao.taoban.model.PushMessage;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.ViewJumpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送
 */
public class TaobanMessageService extends AgooBaseIntentService {

    public TaobanMessageService() {
        super("TaobanMessageService");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, does no work but still returns START_STICKY, so
        // the system keeps restarting the service.
        if (intent != null) {
            String action = intent.getAction();
            // "wakeup" registers and then re-arms itself with a one-shot alarm 3600000 ms (60 × 60
            // × 1000, one hour) later, so each delivery schedules the next and the cycle runs
            // hourly.
            if ("wakeup".equals(action)) {
                PushManager.getInstance().register();
                Intent wakeupIntent = new Intent();
                wakeupIntent.setClass(this, TaobanMessageService.class);
                wakeupIntent.setAction("wakeup");
                PendingIntent pi = PendingIntent.getService(this, 0, wakeupIntent, 0);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Cancelling first drops any alarm for the matching PendingIntent (same class,
                // action and request code 0), so only the new time stays pending.
                am.cancel(pi);
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000,
                        pi);
            } else if ("boot".equals(action)) {
                PushManager.getInstance().register();
            } else if ("reregister".equals(action)) {
                // "reregister" is the action the retry alarms set in onRegistered deliver.
                PushManager.getInstance().register();
            } else {
                // Other actions are left to the Agoo base service, and its return value replaces
                // START_STICKY.
                return super.onStartCommand(intent, flags, startId);
            }
        }
        return START_STICKY;
    }

    @Override
    protected void onRegistered(Context context, String errorCode) {
        // SUCCESS configures Agoo. ERROR_NETWORK and ERROR_ALREADY_REGISTERED are ignored, as is
        // any code other than the two retried below.
        if (TextUtils.equals(errorCode, "SUCCESS")) {
            Log.d("TaobanMessageService", "Agoo 注册成功，code : " + errorCode);
            PushManager.getInstance().configureAgoo();
        } else if (!TextUtils.equals(errorCode, "ERROR_NETWORK")
                && !TextUtils.equals(errorCode, "ERROR_ALREADY_REGISTERED")) {
            // 当出现ERROR_REGISTERED_OUT_OF_DATE时，需要重启服务请求AGOO
            if (TextUtils.equals(errorCode,
                    "ERROR_REGISTERED_OUT_OF_DATE")) {
                // 为了避免无限请求，这里设置了一次重试机制，只有第一次尝试在3次之内才会开启重试
                int retrytimes = getRetryCount("reregister");
                // Values 0 to 3 schedule a retry and store the value plus one. Failures one to
                // four each retry, the fifth reads 4, stores 0 and schedules nothing, and the next
                // failure starts a new cycle.
                if (retrytimes > 3) {
                    saveRetryCount(0, "reregister");
                } else {
                    retrytimes += 1;
                    saveRetryCount(retrytimes, "reregister");
                    Intent intent = new Intent();
                    intent.setClass(context, TaobanMessageService.class);
                    intent.setAction("reregister");
                    // Both retry branches build an equal "reregister" intent with request code 0,
                    // so a later set replaces a pending retry rather than adding a second one.
                    PendingIntent pi = PendingIntent.getService(context, 0, intent,
                            0);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // 1分钟后重试
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pi);
                }
            } else if (TextUtils.equals(errorCode,
                    "ERROR_CREATE_DEVICE_ID")) {
                // 为了避免无限请求，这里设置了一次重试机制，只有第一次尝试在3次之内才会开启重试
                int retrytimes = getRetryCount("createIdFailed");
                // Same scheme with its own counter key; it also sends "reregister", so both errors
                // lead back to onStartCommand and register().
                if (retrytimes > 3) {
                    saveRetryCount(0, "createIdFailed");
                } else {
                    retrytimes += 1;
                    saveRetryCount(retrytimes, "createIdFailed");
                    Intent intent = new Intent();
                    intent.setClass(context, TaobanMessageService.class);
                    intent.setAction("reregister");
                    PendingIntent pi = PendingIntent.getService(context, 0, intent,
                            0);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // 1分钟后重试
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pi);
                }
            }
        }
    }

    /**
     * Both counters share the "taoban-current-user" file under their error-type keys. commit()
     * writes synchronously, so the next read sees the new value.
     */
    private static void saveRetryCount(int ret, String type) {
        SharedPreferences sp = TaobanApplication.getContext().getSharedPreferences("taoban-current-user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(type, ret);
        editor.commit();
    }

    private static int getRetryCount(String type) {
        SharedPreferences sp = TaobanApplication.getContext().getSharedPreferences("taoban-current-user", MODE_PRIVATE);
        // An unwritten key yields 0, which starts a retry cycle from scratch.
        return sp.getInt(type, 0);
    }

    @Override
    protected void onUnregistered(Context paramContext, String errorCode) {
        Log.d("TaobanMessageService", "Agoo 注销，code : " + errorCode);
    }

    @Override
    protected void onMessage(Context paramContext, String errorCode, Message[] messages) {
        // Only SUCCESS is processed; other codes, and null or empty arrays, post nothing.
        if (TextUtils.equals(errorCode, "SUCCESS")) {
            if (messages != null && messages.length > 0) {
                for (Message message : messages) {
                    String content = message.getDigest();
                    // The digest is the JSON parsed into PushMessage below; null or empty digests
                    // are skipped without a notification.
                    if (content == null || TextUtils.isEmpty(content)) {
                        continue;
                    }
                    PushMessage messageObj = new PushMessage();
                    // A parse failure is only logged, and the notification is still built from
                    // whatever PushMessage already holds.
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        messageObj.initFromJson(jsonObject);
                    } catch (JSONException e) {
                        Log.e("TaobanMessageService", "onMessage error:", e);
                    }

                    Log.d("TaobanMessageService", "push content : " + content);
                    // id and type are set after parsing, so the Agoo message values win over any
                    // set from the JSON.
                    messageObj.id = message.getMessage_id();
                    messageObj.type = message.getType();

                    SendMessageManager.getInstance();
                    String title = messageObj.title;
                    String msg = messageObj.msg;
                    // Using the hash of the message id means a repeat of the same id replaces its
                    // earlier notification instead of adding another.
                    int notifyId = messageObj.id.hashCode();
                    Intent intent = ViewJumpUtil.buildJumpIntent(messageObj.page, messageObj.params);
                    Context appContext = TaobanApplication.getContext();
                    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification plays the default sound and clears itself when tapped.
                    // Tapping starts the activity intent built from the message's page and params.
                    Notification notification = new Notification();
                    notification.icon = R.drawable.icon_taoban;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.tickerText = title;
                    notification.when = System.currentTimeMillis();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.setLatestEventInfo(appContext, title, msg,
                            PendingIntent.getActivity(appContext, 0, intent, 0));
                    notificationManager.notify(notifyId, notification);
                    Logger.debug("SendMessageManager", "sendSystemNotification by ID = " + notifyId);
                }
            }

        }
    }

    /**
     * Left empty: content delivered through this callback is ignored.
     */
    @Override
    protected void onMessageContent(Context paramContext, String paramString, Message[] paramArrayOfMessage) {

    }

    @Override
    protected void onGetSubscribe(Context paramContext, String paramString, Subscibe.SUBSCRIBE_STATUS paramSUBSCRIBE_STATUS, List<Subscibe> paramList) {

    }

    @Override
    protected void onUpdateSubscribe(Context context, String errorCode,
                                     Subscibe.SUBSCRIBE_STATUS subScribeStatus, List<Subscibe> paramList) {
        // Only logs on SUCCESS; the status and subscription list are unused.
        if (TextUtils.equals(errorCode, "SUCCESS")) {
            Log.d("TaobanMessageService", "Agoo update subscribe成功，code : " + errorCode);
        }
    }

    @Override
    protected void onUpdateConfig(Context context, String errorCode,
                                  HashMap<String, String> paramMAP) {

    }

    @Override
    protected void onBind(Context context, String errorCode) {
        // A successful bind triggers the same configureAgoo() call as a successful registration.
        if (TextUtils.equals(errorCode, "SUCCESS")) {
            Log.d("TaobanMessageService", "Agoo 绑定成功，code : " + errorCode);
            PushManager.getInstance().configureAgoo();
        }
    }

    @Override
    protected void onUnbind(Context paramContext, String paramString) {

    }

}
