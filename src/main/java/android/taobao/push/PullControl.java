/*
 * Polls for push messages on a single daemon thread. start runs pull at once and then again
 * mInterval after each run ends; stop cancels the schedule, and destroy also shuts the thread
 * down. Each pull reads the device id, signing key and URL from the shared MsgCenter, sends a
 * short-polling request for up to 10 messages, and reports every outcome back to
 * MsgCenter.onMessages as a status code. The methods that touch the schedule are synchronized, so
 * interval changes and stop/start do not race.
 */
package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.push.util.PushUtils;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.f;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Response;

/**
 * 拉取模式控制器: 按间隔短轮询 mtop.push.msg.new，取得的消息与长链接一样交给 MsgCenter
 */
public class PullControl {
    private static final String TAG = "Push_PullControl";

    /** 默认拉取间隔 10 分钟 */
    private static final int DEFAULT_INTERVAL = 10 * 60 * 1000;

    /**
     * The MsgCenter whose fields supply every request parameter and which receives every result.
     */
    MsgCenter                   mMsgCenter;

    private int mInterval = DEFAULT_INTERVAL;

    private ScheduledExecutorService mExecutor;

    private ScheduledFuture<?> mTask;

    PullControl(MsgCenter center) {
        mMsgCenter = center;
    }

    public synchronized void start() {
        TaoLog.Logd(TAG, "start:" + mInterval);
        // A second start while a schedule exists does nothing, so only one pull series ever runs.
        if (mTask != null) {
            return;
        }
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // 与长链接线程一样为守护线程
                    Thread thread = new Thread(r, "Push_PullControl");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        // The initial delay of 0 pulls immediately. With the default 600000 ms, the next pull
        // starts ten minutes after the previous one finishes, so a slow request pushes later pulls
        // back.
        mTask = mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                pull();
            }
        }, 0, mInterval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        TaoLog.Logd(TAG, "stop");
        if (mTask != null) {
            // cancel(false) lets a pull that is already running finish and report; only future
            // runs are dropped.
            mTask.cancel(false);
            mTask = null;
        }
    }

    public synchronized void destroy() {
        stop();
        if (mExecutor != null) {
            // Nulling the field makes a later start build a new executor instead of using the
            // shut-down one.
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * @param timeM 拉取间隔，毫秒；正在拉取时按新间隔重新开始
     */
    public synchronized void setPullInterval(int timeM) {
        // Zero, negative and unchanged values are ignored. For example, 0 keeps the old interval.
        if (timeM <= 0 || timeM == mInterval) {
            return;
        }
        mInterval = timeM;
        // Only a running schedule is restarted, and the restart also pulls immediately. When
        // stopped, the new interval applies from the next start.
        if (mTask != null) {
            stop();
            start();
        }
    }

    private void pull() {
        String deviceID = mMsgCenter.mIDeviceID != null ? mMsgCenter.mIDeviceID.getDeviceId() : null;
        // Without a device id no request is sent, and MsgCenter gets ER_PARAM_DEVICE_ID with no
        // messages.
        if (TextUtils.isEmpty(deviceID)) {
            TaoLog.Loge(TAG, "device id is invalid!");
            mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
            return;
        }
        mtop.push.msg.neww.Request request = new mtop.push.msg.neww.Request();
        request.setDevice_id(deviceID);
        request.setNum(10);
        request.setPolling_mode("short");
        // The push token signs appKey + deviceId + push key, the same formula
        // PushBusiness.getPushToken uses.
        request.setPush_token(StringHelper.signgbk(mMsgCenter.mAppKey + deviceID + PushUtils.getPushKey(mMsgCenter.mContext)));
        if (!TextUtils.isEmpty(mMsgCenter.mMessageTypes)) {
            request.setType(mMsgCenter.mMessageTypes);
        }
        MTOPConnectorHelper helper = new MTOPConnectorHelper(Response.class, mMsgCenter.mPullUrl);
        helper.setSign(true);
        helper.setInputObj(request);
        Object object = ApiRequestMgr.getInstance().syncConnect(helper, null);
        // A missing result, a transport failure and a body of the wrong type all become
        // ERROR_NETWORK.
        if (!(object instanceof ApiResult) || !((ApiResult) object).isSuccess()
                || !(((ApiResult) object).data instanceof Response)) {
            mMsgCenter.onMessages("ERROR_NETWORK", null);
            return;
        }
        Response ret = (Response) ((ApiResult) object).data;
        String retValue = "";
        if (ret.getRet() != null && ret.getRet().length > 0) {
            // The status code is the part of the first ret entry before "::": a ret of "X::text"
            // gives "X". With no ret entries the code stays empty, which is not SUCCESS.
            retValue = ret.getRet()[0].split("::")[0];
        }
        if (!TextUtils.equals(retValue, "SUCCESS")) {
            TaoLog.Logd(TAG, "pull fail:" + retValue);
            // For codes that PushUtils.isInternalError accepts, the stored push data is cleared
            // before reporting.
            if (PushUtils.isInternalError(retValue)) {
                PushUtils.clearPushInfo(mMsgCenter.mContext);
            }
            mMsgCenter.onMessages(retValue, null);
            return;
        }
        Data data = (Data) ret.getData();
        List<Message> messageList = data != null ? data.getMessage_list() : null;
        // A successful pull with no messages reports nothing to MsgCenter.
        if (messageList != null && messageList.size() > 0) {
            for (Message message : messageList) {
                f.a(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, message.getTask(),
                    MsgCenter.PUSH_EVENT_TYPE_NEW);
            }
            // When only headers are wanted they are reported as received. Otherwise PushBusiness
            // fetches the full content and reports later from its own thread.
            if (mMsgCenter.mMsgHeadOnly) {
                mMsgCenter.onMessages("SUCCESS", messageList.toArray(new Message[messageList.size()]));
            } else {
                mMsgCenter.mPushBusiness.getMessageContent(messageList);
            }
        }
    }
}
