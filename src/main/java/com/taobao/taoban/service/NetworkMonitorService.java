/*
 * Service that keeps a NetworkChangeReceiver registered for connectivity broadcasts while it is
 * alive. start launches it with an explicit intent, onCreate registers the receiver and sets
 * monitoring, and onDestroy clears the flag and unregisters the same receiver object.
 */
package com.taobao.taoban.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.taobao.taoban.util.Logger;

/**
 * 网络状态监听服务，持有 NetworkChangeReceiver，网络断开或切换时提示用户
 */
public class NetworkMonitorService extends Service {
    /**
     * 最近一次广播时的网络类型(wifi / gprs / none)，由 NetworkChangeReceiver 读写
     */
    String currentNetType;

    private boolean monitoring;

    private NetworkChangeReceiver receiver;

    public static void start(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NetworkMonitorService.class);
        context.startService(intent);
    }

    boolean isMonitoring() {
        return monitoring;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NetworkChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        monitoring = true;
        Logger.debug("NetworkMonitorService", "开始监听网络状态");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and registers a new receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        monitoring = false;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }
}
