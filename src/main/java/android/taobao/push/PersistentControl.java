package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.persistconnection.PersistentConnectionObserver;
import android.taobao.push.util.PushUtils;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.a.a_2;
import com.taobao.statistic.f;

import java.util.List;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Response;

/**
 * 长链接模式控制器
 */
public class PersistentControl implements PersistentConnectionObserver {
    private static final String TAG = "Push_PersistentControl";

    private PersistentControl$PersistentThread    mThread;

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
     * only when none exists or the old connection is no longer connected.
     */
    private synchronized void startThread() {
        if (mThread == null || mThread.isClosed()) {
            mThread = new PersistentControl$PersistentThread(this);
            // As a daemon thread it does not keep the process alive.
            mThread.setDaemon(true);
            mThread.setPriority(Thread.MIN_PRIORITY);
            mThread.setName(getClass().toString());
            mThread.start();
        }
    }

    /**
     * Only closes the connection. The thread object is kept so startThread() can check its state.
     */
    public void stop() {
        TaoLog.Logd(TAG, "stop");
        if (mThread != null) {
            mThread.close();
        }
    }

    public void detroy(){
        TaoLog.Logd(TAG, "detroy");
        stop();
    }

    /** 长链接通知 */
    @Override
    public void onGetPersistentMsgDone(int errCode, String errMsg, byte[] data) {
        // Only errCode 1 with data is parsed. Every other outcome reaches message observers as
        // ERROR_NETWORK with null messages.
        if (errCode == 1 && data != null) {
            Response ret = (Response) a_2.a(data, Response.class);
            String retValue = "";
            // The status is the first ret entry up to "::". For example, "SUCCESS::ok" gives
            // "SUCCESS". A missing ret leaves "" and goes to the failure branch.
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

                    // In header-only mode the headers go straight to message observers. Otherwise,
                    // contents are fetched through the push business.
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
                // Internal errors clear the stored push info before the failure is reported.
                if(PushUtils.isInternalError(retValue)){
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                mMsgCenter.onMessages(retValue, null);
            }

        } else {
            mMsgCenter.onMessages("ERROR_NETWORK", null);
        }
    }

}
