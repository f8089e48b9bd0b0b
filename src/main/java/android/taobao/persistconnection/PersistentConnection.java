/*
 * Runs a blocking long-poll loop on the caller's thread. Each pass checks connectivity, issues one
 * GET with a long read timeout, and on a body hands the bytes to every registered observer before
 * polling again. The loop ends when disconnPersistence clears the flag and closes the open
 * connection from another thread, or on the first failure, which observers receive as
 * ERROR_NETWORK. mConnected and mConnection are volatile because the polling thread writes them
 * and the disconnecting thread reads or closes them.
 */
package android.taobao.persistconnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * 长链接: 以长轮询方式反复请求同一地址，服务端有数据或超时才返回；每次返回都通知观察者。
 * 请求失败时通知观察者并断开，由上层决定是否改用拉取模式。
 */
public class PersistentConnection {

    private static final String TAG = "PersistentConnection";

    /** 成功 */
    public static final int SUCCESS = 1;
    /** 网络不可用或请求失败 */
    public static final int ERROR_NETWORK = -1;

    /** 服务端最多挂起请求的时间之外再留出的读取时间 */
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    /**
     * A held request may take up to 90 s to answer before the read fails with an IOException;
     * connecting alone is limited to 20 s.
     */
    private static final int READ_TIMEOUT = 90 * 1000;

    /**
     * Vector is synchronized, so observers can be added or removed from any thread while the loop
     * notifies.
     */
    private final Vector<PersistentConnectionObserver> mObservers = new Vector<PersistentConnectionObserver>();

    private volatile boolean mConnected = false;

    private volatile HttpURLConnection mConnection;

    public void registerPersistConnObserver(PersistentConnectionObserver observer) {
        // Null and duplicate observers are ignored, so each observer hears each event once.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.addElement(observer);
        }
    }

    public void unregisterPersistConnObserver(PersistentConnectionObserver observer) {
        mObservers.removeElement(observer);
    }

    public boolean isConnect() {
        return mConnected;
    }

    /**
     * 断开长链接，正在挂起的请求立即结束，startPersistentConn 随之返回。
     */
    public void disconnPersistence() {
        mConnected = false;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            // Closing the connection makes the blocking read in request throw, so the loop wakes
            // and finds the flag cleared.
            conn.disconnect();
        }
    }

    /**
     * 建立长链接，阻塞到断开或出错为止。
     */
    public void startPersistentConn(String url, Context context) {
        // Set before the loop so that a disconnect during the first request is seen once that
        // request returns.
        mConnected = true;
        while (mConnected) {
            if (!isNetworkAvailable(context)) {
                mConnected = false;
                notifyObservers(ERROR_NETWORK, "network unavailable", null);
                break;
            }
            byte[] data = null;
            String errMsg = null;
            try {
                data = request(url);
            } catch (IOException e) {
                errMsg = e.toString();
            }
            if (!mConnected) {
                // 主动断开，不再通知
                break;
            }
            // An empty body still counts as success, because request returns an empty array, not
            // null. data is null only when an exception was caught.
            if (data != null) {
                notifyObservers(SUCCESS, null, data);
            } else {
                TaoLog.Logd(TAG, "persistent connection fail:" + errMsg);
                mConnected = false;
                notifyObservers(ERROR_NETWORK, errMsg, null);
            }
        }
        // Cleared so a later disconnPersistence has no old connection to close.
        mConnection = null;
    }

    private byte[] request(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        mConnection = conn;
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            // Any status other than 200 counts as a failure and ends the loop through the
            // IOException path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on failure, so every pass opens a fresh connection.
            conn.disconnect();
        }
    }

    private void notifyObservers(int errCode, String errMsg, byte[] data) {
        // Notifies a snapshot, so an observer that unregisters during its callback does not
        // disturb the loop over observers.
        PersistentConnectionObserver[] observers = new PersistentConnectionObserver[mObservers.size()];
        mObservers.copyInto(observers);
        for (PersistentConnectionObserver observer : observers) {
            observer.onGetPersistentMsgDone(errCode, errMsg, data);
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
