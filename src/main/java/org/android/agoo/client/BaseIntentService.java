/*
 * Turns replies from the push service into calls on the subclass while keeping the device awake.
 * runIntentInService takes the shared partial wake lock once per forwarded Intent and starts the
 * service. onHandleIntent dispatches on action and ret_code and releases the lock in finally, so
 * each acquire is matched by one release. The registration id kept by TaobaoRegister is set or
 * cleared before each callback runs, so callbacks see the updated state.
 */
package org.android.agoo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.PowerManager;
import android.taobao.agoo.client.DO.Message;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoRegister;

/**
 * 应用接收推送回调的 IntentService 基类。AgooService 的回执广播(注册、解绑、消息...)
 * 和通知栏的用户操作经 BaseBroadcastReceiver 转到这里，按 action 分发给子类:
 * 注册成功 onRegistered(设备ID)，注销 onUnregistered，错误 onError，
 * 每条消息一个 Intent 交给 onMessage，用户操作 onUserCommand。
 */
public abstract class BaseIntentService extends IntentService implements BaseConstants {
    private static final String TAG = "BaseIntentService";
    /**
     * The class object serves as a static monitor for creating and releasing the shared wake lock
     * across threads.
     */
    private static final Object LOCK = BaseIntentService.class;
    private static final String WAKELOCK_KEY = "AGOO_LIB";
    /**
     * One lock for the whole process, created on first use. Wake locks count acquires by default,
     * so it stays held until every forwarded Intent has been handled.
     */
    private static PowerManager.WakeLock sWakeLock;

    /** 需要重新注册时交给 onError 的错误码 */
    private static final String ERROR_NEED_REGISTER = "ERROR_NEED_REGISTER";

    public BaseIntentService() {
        super("AgooIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            String retCode = intent.getStringExtra("ret_code");
            TaoLog.Logd(TAG, "onHandleIntent " + action + " code = " + retCode);
            // User commands are matched first, before ret_code is looked at, so a notification
            // action never reaches the error paths.
            if (TextUtils.equals(action, IntentHelper.getAgooCommand(context))) {
                onUserCommand(context, intent);
            } else if (needRegister(retCode)) {
                // 服务端已不认这台设备: 清掉本地注册，交给应用重新注册
                TaobaoRegister.setRegistrationId(context, null);
                // This check comes before the action checks, so a REGISTRATION reply with
                // ERROR_REGISTERED_OUT_OF_DATE ends here and never reaches handleRegistration.
                onError(context, ERROR_NEED_REGISTER);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.REGISTRATION")) {
                handleRegistration(context, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.UNREGISTRATION")) {
                // Read before clearing, so onUnregistered gets the id that was just dropped;
                // ret_code is not checked on this path.
                String registrationId = TaobaoRegister.getRegistrationId(context);
                TaobaoRegister.setRegistrationId(context, null);
                onUnregistered(context, registrationId);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.MESSAGE")) {
                // Any reply with this action goes to handleMessage, which passes messages on only
                // when the code is SUCCESS.
                handleMessage(context, intent, retCode);
            } else if (!TextUtils.equals(retCode, "SUCCESS")) {
                // 绑定、解绑、订阅等其它回执只在失败时通知应用
                onError(context, retCode);
            }
        } finally {
            // Runs even when a callback throws, so the lock taken in runIntentInService is not
            // left held.
            synchronized (LOCK) {
                if (sWakeLock != null && sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
            }
        }
    }

    private void handleRegistration(Context context, String retCode) {
        // 已注册说明 AgooService 里仍有本应用的注册信息，同样视为注册成功
        if (TextUtils.equals(retCode, "SUCCESS") || TextUtils.equals(retCode, "ERROR_ALREADY_REGISTERED")) {
            // The registration id is the local device id for the stored app key, not a value taken
            // from the reply Intent.
            String registrationId = DeviceIDManager.getInstance().getLocalDeviceID(context, TaobaoRegister.getAppKey(context));
            TaobaoRegister.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else {
            TaobaoRegister.setRegistrationId(context, null);
            onError(context, retCode);
        }
    }

    /**
     * 每条消息转成一个 Intent: id、task_id、type、body(消息内容)、message_source
     */
    private void handleMessage(Context context, Intent intent, String retCode) {
        if (!TextUtils.equals(retCode, "SUCCESS")) {
            TaoLog.Logd(TAG, "handleMessage fail: " + retCode);
            return;
        }
        // A missing array ends handling silently. Entries that are not Message objects are
        // skipped, and the rest reach onMessage one at a time in array order.
        Parcelable[] ps = intent.getParcelableArrayExtra("messages");
        if (ps == null) {
            return;
        }
        for (Parcelable p : ps) {
            if (!(p instanceof Message)) {
                continue;
            }
            Message message = (Message) p;
            Intent msgIntent = new Intent();
            msgIntent.putExtra(MESSAGE_ID, message.getMessage_id());
            msgIntent.putExtra(MESSAGE_TASK_ID, message.getTask());
            msgIntent.putExtra(MESSAGE_TYPE, message.getType());
            // The body extra is filled from getDigest, and every message is tagged with source
            // "agoo".
            msgIntent.putExtra(MESSAGE_BODY, message.getDigest());
            msgIntent.putExtra(MESSAGE_SOURCE, "agoo");
            onMessage(context, msgIntent);
        }
    }

    /**
     * A null code matches neither string and returns false.
     */
    private static boolean needRegister(String retCode) {
        return TextUtils.equals(retCode, "ERROR_NOT_REGISTERED")
                || TextUtils.equals(retCode, "ERROR_REGISTERED_OUT_OF_DATE");
    }

    /**
     * 持有唤醒锁启动应用的 IntentService，处理完后在 onHandleIntent 中释放
     */
    static void runIntentInService(Context context, Intent intent, String className) {
        // Only creation is locked; acquire runs after the block and relies on the lock already
        // existing.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
            }
        }
        sWakeLock.acquire();
        // Sets the target class on the received Intent itself, so the service started is always
        // className, whatever the Intent's action.
        intent.setClassName(context, className);
        context.startService(intent);
    }

    /** 推送通道服务 */
    protected abstract Class<?> getAgooService();

    protected abstract void onUserCommand(Context context, Intent intent);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
