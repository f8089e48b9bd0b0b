/*
 * Process-wide hub for receiving push messages. A single lazily created instance holds the URLs,
 * login, device-id source and app key given to init, and owns a PersistentControl for push mode
 * and a PullControl for pull mode; startReceiveMsg starts the one that matches the current mode.
 * Most public operations throw unless init has run, and destroy undoes init so it can run again.
 * Receiving is limited to a daily window in seconds since local midnight: setInterval stores it
 * and schedules two repeating alarms, and their broadcasts, along with system clock changes, come
 * back to onReceive to start or stop receiving. Results arrive through the observer callbacks this
 * class implements and go to two registered lists: message observers get onMessages, and center
 * observers get every other callback.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_STATUS;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_TYPE;
import android.taobao.common.i.ILogin;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.f;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 消息中心
 * 
 */
public class MsgCenter extends BroadcastReceiver implements MessageObserver, MsgCenterObserver {

    /** 推送通道模式 */
    public static final int PUSH_MODE       = 0;
    /** 拉取通道模式 */
    public static final int PULL_MODE       = 1;
    public static final int PERSISTENT_DATA = 28006;
    /** google 服务支持状态 */
    public static final int GSM_SUPPORT_EVENT = 28005;

    /**
     * Type codes for the statistics event PUSH_EVENT_ID on page PUSH_EVENT_PAGE; PersistentControl
     * logs each received message with its task and PUSH_EVENT_TYPE_NEW.
     */
    public static final int PUSH_EVENT_TYPE_NEW = 1;// 新消息
    public static final int PUSH_EVENT_TYPE_GET = 3;// 拉取消息
    public static final int PUSH_EVENT_TYPE_READ = 4;// 点击打开
    public static final int PUSH_EVENT_ID = 20005;
    public static final String PUSH_EVENT_PAGE = "agoo";
    public static final String TAG = "push_center";

    /**
     * Package whose presence checkDevice requires; a missing package changes only the
     * GSM_SUPPORT_EVENT statistic, not what init returns.
     */
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    /** 1天 */
    private static final int MAX_TIME = 60*60*24;

    // 控制模式
    private int                       mMode              = PUSH_MODE;

    /**
     * Created on the first getInstance call and never cleared, so destroy followed by init reuses
     * the same object.
     */
    private static MsgCenter          sInstance          = null;

    /**
     * Set by init and cleared by destroy; registerDevice, bind, unbind, startReceiveMsg,
     * setPullInterval and both subscribe calls throw a RuntimeException while it is false.
     */
    private boolean                   mInited            = false;
    /**
     * True from a startReceiveMsg that gets past the window check until the next stopReceiveMsg;
     * it keeps a second start from restarting a running channel and tells setMode whether a
     * restart is needed.
     */
    private boolean                   mIsStarting;

    /** 上下文 */
    Application                   mContext           = null;

    /** 账号接口 */
    ILogin                        mILogin            = null;
    /** 设备注册服务接口 */
    IDeviceID           mIDeviceID         = null;
    /** 通知观察者列表 */
    private Vector<MsgCenterObserver> mObsList           = null;
    /** 推送业务 */
    PushBusiness                  mPushBusiness      = null;
    /** 长链接持有对象 */
    private PersistentControl         mPersistControl    = null;

    /**
     * Started only in PULL_MODE, but stopReceiveMsg stops it together with the persistent control
     * whatever the mode.
     */
    private PullControl               mPullControl       = null;

    // 消息观察者列表
    private Vector<MessageObserver>   mMsgList           = null;

    /**
     * Package-private so PersistentControl can read them directly; a persistent thread reads the
     * URL, app key and type filter when it starts, so later changes affect only connections opened
     * afterwards.
     */
    String                        mPersistUrl        = null;
    String                        mPullUrl           = null;
    String                        mMessageTypes      = null;
    String                        mVersionName       = null;
    String                        mAppKey            = null;

    /**
     * Receive window in seconds since local midnight, -1 while unset; with -1 bounds inInterval is
     * false at every time of day, so startReceiveMsg starts nothing until setInterval has stored a
     * window.
     */
    private int                       mStart             = -1;
    private int                       mEnd               = -1;

    /**
     * Built by initAlarm during init; startAlarm dereferences them, so it can only run after init.
     */
    private AlarmManager              mAM;
    private PendingIntent             mPIStart;
    private PendingIntent             mPIEnd;
    /**
     * The app key is appended to both actions, so alarm broadcasts carrying a different app key do
     * not match this receiver's filters.
     */
    private static final String       ACTION_PUSH_START   = "action_push_start:";
    private static final String       ACTION_PUSH_END     = "action_push_end:";

    /**
     * Only startReceiveMsg reads this flag, so turning it off does not stop a channel that is
     * already running.
     */
    boolean                           mEnable             = true;
    /** 是否仅接收消息头 */
    boolean                           mMsgHeadOnly        = false;

    private MsgCenter() {

    }

    /**
     * @return 消息中心实例
     */
    public static MsgCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MsgCenter();
        }

        return sInstance;
    }

    /**
     * 初始化
     * 
     * @param context
     * @param persistUrl 长链地址
     * @param pullUrl 拉取地址
     * @param iLogin 登录信息
     * @param deviceID 设备信息
     * @param versionName 版本号
     * @return true:本次调用完成了初始化
     */
    public boolean init(Application context, String persistUrl, String pullUrl, ILogin iLogin, IDeviceID deviceID,
                        String versionName, String appKey) {
        boolean bRet = false;
        // Only the first call after construction or after destroy does any work; later calls
        // return false and leave the stored arguments untouched.
        if (!mInited) {
            mInited = true;

            mContext = context;
            mILogin = iLogin;
            mIDeviceID = deviceID;
            mPersistUrl = persistUrl;
            mPullUrl = pullUrl;
            mAppKey = appKey;
            mVersionName = versionName;
            // Each helper gets this instance and reaches its fields and callbacks through it.
            mPushBusiness = new PushBusiness(this);
            mPersistControl = new PersistentControl(this);
            mPullControl = new PullControl(this);

            // Registers the receivers and builds the alarm intents; it reads mContext and mAppKey,
            // so it must follow the assignments above.
            initAlarm();
            // A fresh instance still has -1 bounds and schedules nothing here.
            if (mStart >= 0 && mEnd >= 0) {
                startAlarm();
            }
            // checkDevice throws UnsupportedOperationException on API level below 8 or when the
            // GSF package is missing; the outcome is reported only through the GSM_SUPPORT_EVENT
            // statistic.
            try {
                checkDevice(context);
                bRet = true;
            } catch (UnsupportedOperationException e) {

            }

            f.a(TAG, GSM_SUPPORT_EVENT, bRet);
            // Set again so the initializing call returns true whether or not the device check
            // passed.
            bRet = true;
        }
        return bRet;
    }

    /**
     * 释放消息中心
     */
    public void destroy() {
        // Stops the running channel first, while the controls still exist to be stopped.
        stopReceiveMsg();

        if (mPersistControl != null) {
            mPersistControl.detroy();
            mPersistControl = null;
        }

        if (mPushBusiness != null) {
            mPushBusiness = null;
        }

        if (mPullControl != null) {
            mPullControl.destroy();
            mPullControl = null;
        }

        if (mContext != null) {

            // One call removes all three filters registered for this receiver in initAlarm.
            mContext.unregisterReceiver(this);
        }

        // Cancels both daily alarms. The manager and intents are kept, and init() rebuilds them
        // and reschedules the alarms for a window that is already set.
        if (mAM != null) {

            if (mPIStart != null) {
                mAM.cancel(mPIStart);
            }

            if (mPIEnd != null) {
                mAM.cancel(mPIEnd);
            }

        }

        // Observers are dropped here, so anyone still interested must register again after the
        // next init.
        if (mObsList != null) {
            mObsList.clear();
        }

        if (mMsgList != null) {
            mMsgList.clear();
        }

        mContext = null;
        mILogin = null;
        mIDeviceID = null;
        mPersistUrl = null;
        mPushBusiness = null;

        // Lets the next init call run its setup again.
        mInited = false;
    }

    /**
     * 注册观察者
     * 
     * @param obs
     */
    public void registerMsgCenterObserver(MsgCenterObserver obs) {
        // Null is ignored and an observer already in the list is not added twice, so each
        // registered observer gets one callback per notification.
        if (obs != null) {
            if (mObsList == null) {
                mObsList = new Vector<MsgCenterObserver>();
            }
            if (!mObsList.contains(obs)) {
                mObsList.addElement(obs);
            }
        }
    }

    /**
     * 取消注册观察者
     * 
     * @param obs
     */
    public void removeMsgCenterObserver(MsgCenterObserver obs) {
        // Removing an observer that was never added, or before any registration, does nothing.
        if (mObsList != null) {
            mObsList.removeElement(obs);
        }
    }

    /** 通知设备注册状态 */
    private void notifyDeviceRegister(String code) {
        TaoLog.Logd(MsgCenter.TAG, "notifyDeviceRegisterSuccess");
        Object[] arrObj = null;
        if (mObsList != null) {
            // The list is copied under this object's lock and the callbacks run on the copy, so an
            // observer that registers or removes observers during its callback does not change the
            // current round.
            arrObj = new Object[mObsList.size()];
            synchronized (this) {
                mObsList.copyInto(arrObj);
            }

            int nCount = arrObj.length;
            for (int i = 0; i < nCount; i++) {
                // Each callback is wrapped on its own, so an observer that throws does not keep
                // the rest from being notified.
                try {
                    ((MsgCenterObserver) arrObj[i]).onRegister(code);
                } catch (Exception e) {
                   e.printStackTrace();
                }

            }
        }

    }

    public void registerDevice() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (mPushBusiness != null) {
            mPushBusiness.register();
        }
    }

    public void bind() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        // mInited being true means init created mPushBusiness and destroy has not cleared it yet.
        mPushBusiness.bind();
    }

    public void unbind() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        mPushBusiness.unbind();
    }

    /**
     * 设置消息通道模式
     * @param action
     */
    public void setMode(int action) {
        // The old mode is kept so a restart happens only when the value changes while receiving;
        // when idle, the new mode just applies to the next startReceiveMsg.
        int oldMode = mMode;
        mMode = action;
        if(mIsStarting){
            if(mMode != oldMode){
                // Stopping shuts down both controls; the start then opens the channel for the new
                // mode, or stays stopped if the time is outside the window.
                stopReceiveMsg();
                startReceiveMsg();
            }
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * 设置接收指定类型的消息
     * @param msgTypes
     */
    public void setMessageTypes(String msgTypes){
        mMessageTypes = msgTypes;
    }

    /** 开始接受消息，即接受推送消息 */
    public void startReceiveMsg() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }

        if (mEnable) {
            if (!mIsStarting) {

                TaoLog.Logi(MsgCenter.TAG, "start to recieve msg");
                // Returns before mIsStarting is set, so the next start alarm, clock change or call
                // can still start receiving.
                if (!inInterval()) {
                    TaoLog.Logd(MsgCenter.TAG, "startReceiveMsg out of Interval");
                    return;
                }

                // A mode other than PUSH_MODE or PULL_MODE starts neither control, yet receiving
                // is still marked as started.
                if (mMode == PUSH_MODE) {
                    mPersistControl.start();
                } else if (PULL_MODE == mMode) {
                    mPullControl.start();
                }

                mIsStarting = true;
            }
        }
    }

    public void stopReceiveMsg() {
        TaoLog.Logi(MsgCenter.TAG, "stop recieve msg");
        // Both controls are stopped whatever the mode, and the null checks let this run before
        // init or after destroy without throwing.
        if (mPersistControl != null) {
            mPersistControl.stop();
        }
        if (mPullControl != null) {
            mPullControl.stop();
        }
        mIsStarting = false;
    }

    /**
     * 拉模式下消息拉取设置
     * @param timeM  拉取间隔
     */
    public void setPullInterval(int timeM) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        } else {
            if (mPullControl == null) {
                TaoLog.Logw(MsgCenter.TAG, "pull control is null!");
            } else {
                mPullControl.setPullInterval(timeM);
            }
        }
    }

    /**
     * Like the other callbacks of this class, it relays the result to the registered observers and
     * returns 0.
     */
    public int onRegister(String code) {

        notifyDeviceRegister(code);
        return 0;
    }

    /**
     * 获取订阅
     * @param SUBSCRIBE_TYPE
     */
    public void fetchSubscribe(SUBSCRIBE_TYPE SUBSCRIBE_TYPE) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (mPushBusiness != null) {
            mPushBusiness.fetchSubscribe(SUBSCRIBE_TYPE);
        }
    }

    /**
     * 修改订阅状态
     * @param status
     * @param list
     */
    public void updateSubscribe(SUBSCRIBE_STATUS status, List<Subscibe> list) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (mPushBusiness != null) {
            mPushBusiness.updateSubscribe(status, list);
        }
    }

    /**
     * 注册消息监听
     * @param obs
     */
    public void registerMessageObserver(MessageObserver obs) {
        if (obs != null) {
            if (mMsgList == null) {
                mMsgList = new Vector<MessageObserver>();
            }
            if (!mMsgList.contains(obs)) {
                mMsgList.addElement(obs);
            }
        }
    }

    /**
     * 移除消息接收监听
     * @param obs
     */
    public void removeMessageObserver(MessageObserver obs) {
        if (mMsgList != null) {
            mMsgList.removeElement(obs);
        }
    }

    public int onSubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list) {
        notifySubscribe(code, status, list);
        return 0;
    }

    /**
     * Goes to the message observer list, not to the center observers that receive every other
     * callback.
     */
    public int onMessages(String code, Message[] msgs) {
        notifyMessages(code, msgs);
        return 0;
    }

    public int onMessagesContent(String code, Message[] msgs){
        notifyMessagesContent(code, msgs);
        return 0;
    }

    public int onUpdateSubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list) {
        notifyUpdateSubscribe(code, status, list);
        return 0;
    }

    /**
     * 订阅状况通知
     * 
     */
    private void notifySubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list) {
        TaoLog.Logd(MsgCenter.TAG, "notifySubsribeMessage");
        if (mObsList == null) {
            return;
        }
        Object copyOfVector[] = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(copyOfVector);
        }

        int nCount = copyOfVector.length;
        for (int i = 0; i < nCount; i++) {
            try {
                ((MsgCenterObserver) copyOfVector[i]).onSubscribe(code, status, list);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void notifyMessages(String code, Message[] msgs) {
        TaoLog.Logd(MsgCenter.TAG, "notifyPushMessage");

        // With no message observer ever registered, the list is null and the messages are dropped.
        if (mMsgList != null) {
            MessageObserver[] msgObs = new MessageObserver[mMsgList.size()];

            synchronized (this) {
                mMsgList.copyInto(msgObs);
            }

            for (MessageObserver msgOb : msgObs) {
                try {
                    msgOb.onMessages(code, msgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * 通知接收到推送消息
     * 
     * @param code
     *            状态码
     */
    private void notifyMessagesContent(String code, Message[] msgs) {
        TaoLog.Logd(MsgCenter.TAG, "notifyPushMessage");

        // Fetched message content goes to center observers through onMessagesContent, while
        // headers from notifyMessages go to message observers.
        if (mObsList != null) {
            MsgCenterObserver[] msgObs = new MsgCenterObserver[mObsList.size()];

            synchronized (this) {
                mObsList.copyInto(msgObs);
            }

            for (MsgCenterObserver msgOb : msgObs) {
                try {
                    msgOb.onMessagesContent(code, msgs);
                } catch (Exception e) {
                   e.printStackTrace();
                }

            }

        }

    }

    /**
     * 订阅状态修改通知
     * 
     */
    private void notifyUpdateSubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list) {
        TaoLog.Logd(MsgCenter.TAG, "notifySubsribeMessage");
        if (mObsList == null) {
            return;
        }
        Object copyOfVector[] = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(copyOfVector);
        }

        int nCount = copyOfVector.length;
        for (int i = 0; i < nCount; i++) {
            try {
                ((MsgCenterObserver) copyOfVector[i]).onUpdateSubscribe(code, status, list);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 让拉取或者推送服务在这个时间段内执行 start < end
     * start:开始时间
     * end  :结束时间
     */
    public void setInterval(int start, int end) {

        // Bounds are seconds since local midnight within 0..86400, and start must be strictly
        // below end; setInterval(7200, 3600) or setInterval(0, 90000) throws.
        if (start >= end || start < 0 || end < 0 || start > MAX_TIME || end > MAX_TIME) {
            throw new IllegalArgumentException("Interval start >= end");
        }

        // 时间没有变化，不用处理
        if (start == mStart && end == mEnd) {

            return;
        }

        // The end is clamped to 86399 only after the unchanged check, so calling setInterval(0,
        // 86400) twice reschedules both times, because the stored end 86399 never equals 86400.
        if (end == MAX_TIME) {
            end = MAX_TIME - 1;
        }

        TaoLog.Logd(MsgCenter.TAG, "setInterval :" + start + "--" + end);
        mStart = start;
        mEnd = end;
        // Needs the alarm manager and intents from init; since the same pending intents are
        // reused, AlarmManager replaces the alarms of an earlier window.
        startAlarm();
    }

    private void startAlarm() {

        // Durations in milliseconds: interval1 is the window's length and interval2 the rest of
        // the day; with mStart 3600 and mEnd 7200 they are 3,600,000 and 82,800,000.
        long interval1 = (mEnd - mStart) * 1000;
        long interval2 = (MAX_TIME - mEnd + mStart) * 1000;
        Calendar calendar = Calendar.getInstance();
        // Current local time in seconds since midnight; 01:23:20 gives 5000.
        int currSec = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60
                      + calendar.get(Calendar.SECOND);
        int startTime;
        long interval;
        // Strictly inside the window, the next event is its end, followed interval2 later by the
        // next start; otherwise the start comes first, followed interval1 later by the end. With
        // window 3600..7200 and currSec 5000, the end alarm is set for 02:00:00 today and the
        // start alarm 23 hours later, at 01:00:00 tomorrow.
        if (currSec > mStart && currSec < mEnd) {
            startTime = mEnd;
            interval = interval2;
        } else {
            startTime = mStart;
            interval = interval1;

        }

        // Turns startTime back into clock fields on today's date (3725 gives 1:02:05); a time
        // already past today is still used as the first trigger.
        int hour = startTime / 3600;
        int minute = (startTime - hour * 3600) / 60;
        int sec = startTime - hour * 3600 - minute * 60;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, sec);

        // Both alarms repeat every MAX_TIME * 1000 ms, one day, so each comes back at the same
        // clock time daily.
        if (startTime == mEnd) {
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), MAX_TIME * 1000, mPIEnd);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + interval, MAX_TIME * 1000, mPIStart);
        } else if (startTime == mStart) {
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), MAX_TIME * 1000, mPIStart);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + interval, MAX_TIME * 1000, mPIEnd);
        }

    }

    private void initAlarm() {
        // The receiver is registered three times, for the start action, the end action and system
        // clock changes, and all three reach onReceive.
        IntentFilter filter = new IntentFilter(ACTION_PUSH_START + mAppKey);
        mContext.registerReceiver(this, filter);
        IntentFilter filterEnd = new IntentFilter(ACTION_PUSH_END + mAppKey);
        mContext.registerReceiver(this, filterEnd);
        // 监听系统时间改变广播
        IntentFilter timeSetFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(this, timeSetFilter);

        // startAlarm can run only after this assignment, since it dereferences mAM.
        mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // Both broadcasts use request code 0 but differ in action, so they are two separate
        // pending intents; FLAG_UPDATE_CURRENT reuses an existing one when init runs again.
        Intent startIn = new Intent(ACTION_PUSH_START + mAppKey);
        mPIStart = PendingIntent.getBroadcast(mContext, 0, startIn, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent endIn = new Intent(ACTION_PUSH_END + mAppKey);
        mPIEnd = PendingIntent.getBroadcast(mContext, 0, endIn, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The start alarm resumes receiving and the end alarm stops it; both compare against the
        // app-key-suffixed actions from initAlarm.
        if (TextUtils.equals(ACTION_PUSH_START + mAppKey, action)) {
            TaoLog.Logd(MsgCenter.TAG, "onReceive " + ACTION_PUSH_START + mAppKey);
            startReceiveMsg();
        } else if (TextUtils.equals(ACTION_PUSH_END + mAppKey, action)) {
            TaoLog.Logd(MsgCenter.TAG, "onReceive " + ACTION_PUSH_END + mAppKey);
            stopReceiveMsg();
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {// 时间变化
            TaoLog.Logd(MsgCenter.TAG, "onReceive " + Intent.ACTION_TIME_CHANGED);
            // After a clock change, the alarms are recomputed from the new time, and receiving is
            // brought in line with whether that time falls inside the window.
            startAlarm();
            if(!inInterval()){
                stopReceiveMsg();
            }else{
                startReceiveMsg();
            }
        }
    }

    /**
     * 允许接收消息
     * @param enable
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    private boolean inInterval() {
        Date date = new Date(System.currentTimeMillis());
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();
        // Same seconds-since-midnight value as in startAlarm, also in local time.
        int currSec = hour * 60 * 60 + minute * 60 + second;

        // Both bounds count as inside: with window 3600..7200, currSec 3600 and 7200 return true
        // and 7201 returns false.
        return !(currSec < mStart || currSec > mEnd);
    }

    /** 检测设备 */
    private static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
            + Build.VERSION.SDK_INT + ")");

        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }

    }

    /**
     * Bind and unbind results reach every center observer through the same copy-then-call pattern
     * as the other notifications; both return 0.
     */
    public int onBind(String code) {
        this.notifyBind(code);
        return 0;
    }

    public int onUnbind(String code) {
        this.notifyUnbind(code);
        return 0;
    }

    private void notifyBind(String code) {
        TaoLog.Logd(MsgCenter.TAG, "notifyBound");
        if (mObsList == null) {
            return;
        }
        Object[] arrObj = null;

        arrObj = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(arrObj);
        }

        int nCount = arrObj.length;
        for (int i = 0; i < nCount; i++) {
            try {
                ((MsgCenterObserver) arrObj[i]).onBind(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyUnbind(String code) {
        TaoLog.Logd(MsgCenter.TAG, "notifyUnbound");
        if (mObsList == null) {
            return;
        }
        Object[] arrObj = null;

        arrObj = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(arrObj);
        }

        int nCount = arrObj.length;
        for (int i = 0; i < nCount; i++) {
            try {
                ((MsgCenterObserver) arrObj[i]).onUnbind(code);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /** 消息传递是否仅包含消息头，不包含消息体 */
    public void setMsgHeadOnly(boolean headOnly){
        mMsgHeadOnly = headOnly;
    }

    /**
     * 通过业务方返回的消息id拉取消息内容
     * @param msgIds
     */
    public void getMsgContent(String[] msgIds){
        // A null or empty array does nothing; ids are joined with commas and the trailing comma is
        // cut, so {"a","b"} is sent as "a,b".
        if(msgIds != null && msgIds.length > 0){
            int len = msgIds.length;
            String stringBuilder = "";
            for (int i = 0; i < len; i++) {
                stringBuilder = stringBuilder + msgIds[i] + ",";
            }
            if (!TextUtils.isEmpty(stringBuilder)) {
                String msgsId = stringBuilder.substring(0, stringBuilder.length() - 1);
                mPushBusiness.getMessageContent(msgsId);
            }
        }
    }

    /**
     * Supplies the device id that PersistentThread reads when it starts; an empty value makes it
     * report ER_PARAM_DEVICE_ID instead of connecting.
     */
    public interface IDeviceID {
        /** 获取设备ID */
        String getDeviceId();
    }

}
