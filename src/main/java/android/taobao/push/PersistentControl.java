/*
 * Runs the push-mode long-poll connection on a background thread and turns its responses into
 * MsgCenter callbacks. start creates a daemon PersistentThread when no usable one exists; the
 * thread reads the device id, app key, URL and type filter from MsgCenter's fields, builds a
 * signed request, and opens the connection with this control registered as observer. Each response
 * reaches onGetPersistentMsgDone, which parses the JSON, logs a statistic per message, and either
 * hands the messages straight to MsgCenter.onMessages or asks PushBusiness for their content,
 * depending on mMsgHeadOnly. stop and detroy close the current thread's connection.
 */
package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.persistconnection.PersistentConnection;
import android.taobao.persistconnection.PersistentConnectionObserver;
import android.taobao.push.util.PushUtils;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.f;

import java.util.List;

import mtop.push.msg.get.Request;
import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Response;

/**
 * 长链接模式控制器
 */
public class PersistentControl implements PersistentConnectionObserver {
    private static final String TAG = "Push_PersistentControl";

    /**
     * Last thread started; kept after stop so startThread can inspect it before deciding to
     * replace it.
     */
    private PersistentThread    mThread;

    MsgCenter                   mMsgCenter;

    PersistentControl(MsgCenter center){
        mMsgCenter = center;
    }

    public void start() {
        TaoLog.Logd(TAG, "start:");
        startThread();
    }

    /**
     * Synchronized, so concurrent start() calls create at most one thread. A new thread is made
     * only when none exists or the old connection is not connected and its thread has ended or
     * was closed.
     */
    private synchronized void startThread() {
        if (mThread == null || mThread.isClosed() && (!mThread.isAlive() || mThread.mCloseRequested)) {
            mThread = new PersistentThread(this);
            // Daemon at minimum priority, so this thread alone does not keep the VM from exiting.
            mThread.setDaemon(true);
            mThread.setPriority(Thread.MIN_PRIORITY);
            mThread.setName(getClass().toString());
            mThread.start();
        }
    }

    public void stop() {
        TaoLog.Logd(TAG, "stop");
        if (mThread != null) {
            mThread.close();
        }
    }

    /**
     * Only closes the current connection; the control and its last thread object remain.
     */
    public void detroy(){
        TaoLog.Logd(TAG, "detroy");
        stop();
    }

    /** 长链接通知 */
    @Override
    public void onGetPersistentMsgDone(int errCode, String errMsg, byte[] data) {
        // Only errCode 1 with a body counts as a delivered response; anything else reaches message
        // observers as ERROR_NETWORK with no messages.
        if (errCode == 1 && data != null) {
            Response ret = (Response) JSON.parseObject(data, Response.class);
            String retValue = "";
            // The status is the first ret entry up to any "::", so "SUCCESS::ok" gives SUCCESS; a
            // missing or empty ret leaves an empty status, which takes the failure path.
            if (ret != null && ret.getRet() != null && ret.getRet().length > 0) {
                retValue = ret.getRet()[0];
                String[] split = retValue.split("::");
                if (split != null && split.length > 0)
                    retValue = split[0];
            }
            if (TextUtils.equals(retValue, "SUCCESS")) {
                Data data2 = (Data) ret.getData();
                List<Message> messageList = data2.getMessage_list();

                if (messageList != null && messageList.size() > 0) {
                    // 记录日志
                    for (Message message : messageList) {
                        f.a(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID,
                            message.getTask(),
                            MsgCenter.PUSH_EVENT_TYPE_NEW);
                    }

                    // With head-only set, observers get the headers now and can fetch bodies later
                    // through MsgCenter.getMsgContent; otherwise PushBusiness is asked for the
                    // content of the whole list.
                    if(mMsgCenter.mMsgHeadOnly){
                        //如果只需仅提供消息头，则直接将消息提供给业务放消费
                        Message[] messages = new Message[messageList.size()];
                        messageList.toArray(messages);
                        mMsgCenter.onMessages("SUCCESS", messages);
                    }else {
                        mMsgCenter.mPushBusiness.getMessageContent(messageList);
                    }
                }

            } else {
                TaoLog.Logd(TAG, "persistent  fail:" + retValue);
                // If PushUtils judges the status an internal error, the stored push info is
                // cleared before observers receive the status.
                if(PushUtils.isInternalError(retValue)){
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                mMsgCenter.onMessages(retValue, null);
            }

        } else {
            mMsgCenter.onMessages("ERROR_NETWORK", null);
        }
    }

    static class PersistentThread extends Thread {
        private PersistentConnection mPersistent = new PersistentConnection();

        /**
         * Written by close on the caller's thread and read by startThread, so volatile makes the
         * write visible there.
         */
        private volatile boolean     mCloseRequested;

        final PersistentControl      control;

        public PersistentThread(PersistentControl control){
            super();
            this.control = control;
        }

        /**
         * Close marks the thread as closed and disconnects. isClosed() is true whenever the
         * connection is not connected.
         */
        public void close() {
            mCloseRequested = true;
            mPersistent.disconnPersistence();
        }

        public boolean isClosed() {
            return !mPersistent.isConnect();
        }

        /**
         * 长链接实现同步机制
         */
        @Override
        public void run() {
            TaoLog.Logd("Push_PersistentControl", "persistent thread begin");

            // Read once per thread, so a device id, URL or type filter changed later applies only
            // to the next thread.
            String deviceID = control.mMsgCenter.mIDeviceID.getDeviceId();
            synchronized (this) {
                if (!TextUtils.isEmpty(deviceID)) {
                    MTOPConnectorHelper primaryConnector = new MTOPConnectorHelper(
                        Request.class, control.mMsgCenter.mPersistUrl);
                    String appKey = control.mMsgCenter.mAppKey;
                    // The push token is a signature over the app key, device id and stored push
                    // key, joined in that order.
                    String signStr = StringHelper.signgbk(appKey + deviceID + PushUtils.getPushKey(control.mMsgCenter.mContext));

                    mtop.push.msg.neww.Request request = new mtop.push.msg.neww.Request();
                    request.setDevice_id(deviceID);
                    // Asks for up to 10 messages per poll in long-polling mode; the type filter is
                    // sent only when MsgCenter holds a non-empty one.
                    request.setNum(10);
                    request.setPolling_mode("long");
                    request.setPush_token(signStr);
                    if(!TextUtils.isEmpty(control.mMsgCenter.mMessageTypes)) {
                        request.setType(control.mMsgCenter.mMessageTypes);
                    }
                    primaryConnector.setSign(true);
                    primaryConnector.setInputObj(request);

                    mPersistent.registerPersistConnObserver(control);

                    mPersistent.startPersistentConn(primaryConnector.getApiUrl(), control.mMsgCenter.mContext);

                } else {
                    TaoLog.Loge("Push_PersistentControl", "device id is invalid!");

                    control.mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
                }

                // Runs on both branches after the connection call returns, so this connection
                // object stops delivering results to the control.
                mPersistent.unregisterPersistConnObserver(control);
            }

            TaoLog.Logd("Push_PersistentControl", "persistent thread end");
        }

    }

}
