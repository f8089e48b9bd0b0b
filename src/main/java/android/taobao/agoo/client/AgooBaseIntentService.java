/*
 * Runs each result intent on the IntentService worker thread, chooses a handler by the intent
 * action, unpacks that action's extras into typed values and passes them, with the "ret_code"
 * extra, to an abstract callback that a subclass implements. runIntentInService is the entry
 * point: it takes a hold on a shared wake lock and then starts the service. onHandleIntent
 * releases one hold after its handler returns or throws, so each intent started this way is
 * matched by one release. If the service cannot be started, runIntentInService releases the hold
 * itself.
 */
package android.taobao.agoo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.PowerManager;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AgooBaseIntentService extends IntentService {
    private static final String TAG = "AgooBaseIntentService";
    /**
     * Monitor that guards sWakeLock; because it is the class object, every subclass and the static
     * runIntentInService share it.
     */
    private static final Object LOCK = AgooBaseIntentService.class;
    private static final String WAKELOCK_KEY = "AGOO_LIB";
    /**
     * Created lazily once per process and never replaced; a hold lasts from runIntentInService
     * until the matching onHandleIntent finishes.
     */
    private static PowerManager.WakeLock sWakeLock;

    public AgooBaseIntentService(String name) {
        super(name);

    }

    /**
     * An action that matches no branch invokes no callback, but it still reaches the finally block
     * and releases its hold.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            String retCode = intent.getStringExtra("ret_code");
            if (TextUtils.equals(action, "android.taobao.agoo.intent.REGISTRATION")) {
                handleRegistration(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.UNREGISTRATION")) {
                handleUnregistration(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.GET_SUBSCIRBE")) {
                handleGetSubscribe(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.UPDATE_SUBSCIRBE")) {
                handleUpdateSubscribe(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.MESSAGE")) {
                handleMessage(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.UPDATE_CONFIG")) {
                handleUpdateConfig(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.BIND_USER")) {
                handleBind(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.UNBIND_USER")) {
                handleUnbind(context, intent, retCode);
            } else if (TextUtils.equals(action, "android.taobao.agoo.intent.MESSAGE_CONTENT")) {
                handleMsgContent(context, intent, retCode);
            }
        }finally{
            // Runs even when a callback throws, so a failing handler cannot leave the device held
            // awake.
            synchronized(LOCK) {
                if(sWakeLock != null) {
                    TaoLog.Logv(TAG, "Releasing wakelock");
                    sWakeLock.release();
                } else {
                    TaoLog.Loge(TAG, "Wakelock reference is null");
                }
            }
        }
    }

    /**
     * The result is null when the extra is missing or empty, and entries that are not Message
     * instances stay null; for example, three parcelables whose second is not a Message give {m0,
     * null, m2}.
     */
    private void handleMessage(Context context, Intent intent, String retCode) {

        Parcelable[] ps = intent.getParcelableArrayExtra("messages");
        Message[] messages = null;
        if(ps!=null && ps.length>0) {
            messages = new Message[ps.length];
            for(int i=0; i < ps.length; i++) {
                if(ps[i] instanceof Message) {
                    messages[i] = (Message)ps[i];
                }
            }

        }
        onMessage(context, retCode, messages);
    }

    private void handleGetSubscribe(Context context, Intent intent, String retCode) {
        String  status = intent.getStringExtra("subcribe_status");
        ArrayList<Subscibe>  list = intent.getParcelableArrayListExtra("subcribe_list");
        // A missing status extra reaches getStatus as null.
        Subscibe.SUBSCRIBE_STATUS sta = Subscibe.SUBSCRIBE_STATUS.getStatus(status);
        onGetSubscribe(context, retCode, sta, list);
    }

    private void handleUpdateSubscribe(Context context, Intent intent, String retCode) {
        String  status = intent.getStringExtra("subcribe_status");
        ArrayList<Subscibe>  list = intent.getParcelableArrayListExtra("subcribe_list");
        Subscibe.SUBSCRIBE_STATUS sta = Subscibe.SUBSCRIBE_STATUS.getStatus(status);
        onUpdateSubscribe(context, retCode, sta, list);
    }

    /**
     * A missing "config" extra gives null, which the cast passes through, so onUpdateConfig then
     * receives null.
     */
    private void handleUpdateConfig(Context context, Intent intent, String retCode) {
        Object o = intent.getSerializableExtra("config");

        HashMap<String ,String > res =  (HashMap<String ,String >)o;

        onUpdateConfig(context, retCode, res);
    }

    /**
     * The callback's deviceToken parameter receives the ret_code extra, which is all this action
     * carries.
     */
    private void handleRegistration(Context context, Intent intent, String retCode) {
        TaoLog.Logd(TAG, "handleRegistration: " + " + code = " + retCode);
        onRegistered(context, retCode);
    }

    private void handleUnregistration(Context context, Intent intent, String retCode) {
        TaoLog.Logd(TAG, "handleUnregistration: " + " + code = " + retCode);

        onUnregistered(context, retCode);
    }
    private void handleBind(Context context, Intent intent, String retCode) {
        TaoLog.Logd(TAG, "handleRegistration: " + " + code = " + retCode);

        onBind(context, retCode);
    }
    private void handleUnbind(Context context, Intent intent, String retCode) {
        TaoLog.Logd(TAG, "handleRegistration: " + " + code = " + retCode);

        onUnbind(context, retCode);
    }


    /**
     * Builds the array the same way handleMessage does, null slots included, but hands it to
     * onMessageContent.
     */
    private void handleMsgContent(Context context, Intent intent, String retCode) {

        Parcelable[] ps = intent.getParcelableArrayExtra("messages");
        Message[] messages = null;
        if(ps!=null && ps.length>0) {
            messages = new Message[ps.length];
            for(int i=0; i < ps.length; i++) {
                if(ps[i] instanceof Message) {
                    messages[i] = (Message)ps[i];
                }
            }

        }
        TaoLog.Logd(TAG, "handleMsgContent: " + " + code = " + retCode);

        onMessageContent(context, retCode, messages);

    }

    /**
     * Called by AgooBroadcastReceiver for each broadcast; the intent is retargeted to className
     * inside the caller's package. Wake locks count acquisitions by default, so several queued
     * intents each keep their own hold until their onHandleIntent runs.
     */
    static void runIntentInService(Context context, Intent intent, String className) {
        synchronized(LOCK) {
            if(sWakeLock == null) {
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(1, WAKELOCK_KEY);
            }
        }

        TaoLog.Logv(TAG, "Acquiring wakelock");
        sWakeLock.acquire();

        intent.setClassName(context, className);
        // started stays false if startService returns null or throws, and the finally block then
        // drops the hold, since no onHandleIntent will run to do it.
        boolean started = false;
        try {
            started = context.startService(intent) != null;
        } finally {
            if (!started) {
                synchronized(LOCK) {
                    TaoLog.Logv(TAG, "Releasing wakelock");
                    sWakeLock.release();
                }
            }
        }
    }

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);
    protected abstract void onGetSubscribe(Context context, String deviceToken, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe>  list);
    protected abstract void onUpdateSubscribe(Context context, String deviceToken, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe>  list);
    protected abstract void onMessage(Context context, String deviceToken, Message[] messages);
    protected abstract void onUpdateConfig(Context context, String retCode, HashMap<String, String> res);



    protected abstract void onBind(Context context, String retCode);
    protected abstract void onUnbind(Context context, String retCode);

    protected abstract void onMessageContent(Context context, String retCode, Message[] messages);

}
