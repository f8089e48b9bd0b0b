/*
 * Wraps Handler message dispatch so that a RuntimeException or Error thrown while handling a
 * message is caught and logged with the message's what field. When the process-wide debugMode flag
 * is set, the throwable is rethrown instead.
 */
package android.taobao.windvane.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 安全的Handler：消息处理中的异常被捕获并记录，不会导致应用崩溃。
 * debug模式下异常照常抛出，便于开发时发现问题。
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    /**
     * Static, so setting it changes every SafeHandler instance at once.
     */
    private static boolean debugMode = false;

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /**
     * 是否开启debug模式
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            if (debugMode) {
                throw e;
            }
            // The failed message is dropped, and dispatchMessage returns normally, so the looper
            // goes on to later messages.
            TaoLog.e(TAG, "dispatchMessage error. what=" + msg.what + ";" + e);
        } catch (Error e) {
            if (debugMode) {
                throw e;
            }
            TaoLog.e(TAG, "dispatchMessage error. what=" + msg.what + ";" + e);
        }
    }
}
