package android.taobao.push;

import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.persistconnection.PersistentConnection;
import android.taobao.push.util.PushUtils;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import mtop.push.msg.get.Request;

class PersistentControl$PersistentThread extends Thread {
    private PersistentConnection mPersistent = new PersistentConnection();

    final PersistentControl      control;

    public PersistentControl$PersistentThread(PersistentControl control){
        super();
        this.control = control;
    }

    /**
     * Disconnecting is all that close does. isClosed() is true whenever the connection is not
     * connected.
     */
    public void close() {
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

        // Read on this thread when it starts. A null or empty id reports ER_PARAM_DEVICE_ID
        // instead of connecting.
        String deviceID = control.mMsgCenter.mIDeviceID.getDeviceId();
        synchronized (this) {
            if (!TextUtils.isEmpty(deviceID)) {
                MTOPConnectorHelper primaryConnector = new MTOPConnectorHelper(
                    Request.class, control.mMsgCenter.mPersistUrl);
                String appKey = control.mMsgCenter.mAppKey;
                // The push token is a signature over the app key, the device id and the stored
                // push key, concatenated in that order.
                String signStr = StringHelper.signgbk(appKey + deviceID + PushUtils.getPushKey(control.mMsgCenter.mContext));

                mtop.push.msg.neww.Request request = new mtop.push.msg.neww.Request();
                request.setDevice_id(deviceID);
                request.setNum(10);
                request.setPolling_mode("long");
                request.setPush_token(signStr);
                // The type field is sent only when message types were set.
                if(!TextUtils.isEmpty(control.mMsgCenter.mMessageTypes)) {
                    request.setType(control.mMsgCenter.mMessageTypes);
                }
                primaryConnector.setSign(true);
                primaryConnector.setInputObj(request);

                // Registered before connecting so that responses reach the control.
                mPersistent.registerPersistConnObserver(control);

                mPersistent.startPersistentConn(primaryConnector.getApiUrl(), control.mMsgCenter.mContext);

            } else {
                TaoLog.Loge("Push_PersistentControl", "device id is invalid!");

                control.mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
            }

            // Runs on both paths, once startPersistentConn returns or when the id is empty.
            mPersistent.unregisterPersistConnObserver(control);
        }

        TaoLog.Logd("Push_PersistentControl", "persistent thread end");
    }

}
