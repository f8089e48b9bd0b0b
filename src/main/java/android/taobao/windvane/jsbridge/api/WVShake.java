/*
 * Serves the JavaScript call listeningShake: a parameter with "on" true starts a ShakeListener
 * whose shakes fire the "motion.shake" event, while "on" false or an empty parameter stops
 * listening. Stopping goes through a main-looper handler, so stop() and the success callback run
 * on the main thread even when a timer thread asks for it. When setTimeout(true) was called
 * beforehand, each listeningShake call also arms a timer that stops listening after five seconds.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallJs;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.util.SafeHandler;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于对传感器的接口，目前只包括摇一摇这个功能
 *
 */
public class WVShake implements Handler.Callback {
    private static final int SHAKE_TIME_OUT = 5000;
    private static final String TAG = "WVShake";
    private Context mContext = null;
    private ShakeListener mShakeListener = null;
    private boolean isTimeout = false;
    private Timer timer;
    /**
     * Handler bound to the main looper; a message with what 1 means stop and report success to the
     * JS context held in obj.
     */
    private Handler handler;

    private class MyShakeListener implements ShakeListener.OnShakeListener {
        private Object wvContext = null;

        public MyShakeListener(Object wvContext) {
            this.wvContext = wvContext;
        }

        @Override
        public void onShake() {
            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(true);

            WVCallJs.fireEvent(wvContext, "motion.shake", apiResult.toJson());
        }
    }

    public WVShake(Context context) {
        this.mContext = context;
        handler = new SafeHandler(Looper.getMainLooper(), this);
    }

    @WindVaneInterface
    public void listeningShake(final Object wvContext, String mWVParams) {
        // The timer is armed before the parameter is read. Its first run comes after
        // SHAKE_TIME_OUT ms and it repeats every 600000 ms until stop() cancels it. It is a daemon
        // timer, so it does not keep the process alive.
        if (isTimeout) {
            TimerTask task = new TimerTask() {
                public void run() {
                    stopListening(wvContext);
                }
            };
            timer = new Timer(true);
            timer.schedule(task, SHAKE_TIME_OUT, 10 * 60 * 1000);
        }

        // With an empty parameter both flags stay false, so the call falls through to the stop
        // branch.
        boolean isOpen = false;
        boolean isFail = false;
        if (!TextUtils.isEmpty(mWVParams)) {
            try {
                // The parameter arrives URL-encoded. A missing or non-boolean "on" makes
                // getBoolean throw and marks the call as failed.
                mWVParams = URLDecoder.decode(mWVParams, "utf-8");
            } catch (UnsupportedEncodingException e) {
                TaoLog.e(TAG, "listeningShake: param decode error, param=" + mWVParams);
                isFail = true;
            }

            try {
                JSONObject jParam = new JSONObject(mWVParams);
                isOpen = jParam.getBoolean("on");
            } catch (JSONException e) {
                TaoLog.e(TAG, "listeningShake: param parse to JSON error, param="
                        + mWVParams);
                isFail = true;
            }
        }

        if (isFail) {
            TaoLog.w(TAG, "listeningShake: isFail");
            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(false);
            WVCallJs.callFailure(wvContext, apiResult.toJson());
        } else if (isOpen) { // watch shake
            TaoLog.d(TAG, "listeningShake: start ...");
            // A listener started earlier is stopped before being replaced here.
            if (mShakeListener != null) {
                mShakeListener.stop();
            }
            mShakeListener = new ShakeListener(mContext);
            mShakeListener.setOnShakeListener(new MyShakeListener(wvContext));

            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(true);
            WVCallJs.callSuccess(wvContext, apiResult.toJson());
        } else { // !isOpen, stop listening
            TaoLog.d(TAG, "listeningShake: stop.");
            stopListening(wvContext);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 is acted on: listening stops first, then success is reported to the context
        // carried in obj.
        switch (msg.what) {
            case 1:
                stop();
                ApiResult apiResult = new ApiResult();
                apiResult.setSuccess(true);
                WVCallJs.callSuccess(msg.obj, apiResult.toJson());
                break;
        }
        return false;
    }

    /**
     * 通过主线程 Handler 停止监听并回调成功
     */
    final void stopListening(Object obj) {
        Message m = new Message();
        m.what = 1;
        m.obj = obj;
        handler.sendMessage(m);
    }

    /**
     * 手动设置是否摇动超时
     */
    public void setTimeout(boolean isTimeout) {
        this.isTimeout = isTimeout;
    }

    /**
     * Fields are nulled after stopping, so a repeated call does nothing and a later listeningShake
     * starts fresh.
     */
    public void stop() {
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
