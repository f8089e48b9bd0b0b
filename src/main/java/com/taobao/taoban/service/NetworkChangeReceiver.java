/*
 * Handles connectivity-change broadcasts for a NetworkMonitorService. While the service is
 * monitoring, it reads the new connection type, stores it on the service as currentNetType, and
 * compares it with the previous value held in that same shared field. It shows a toast when the
 * network drops, when it moves from wifi to mobile data, or when it moves from none or mobile data
 * to wifi.
 */
package com.taobao.taoban.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.util.NetWork;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.ViewUtil;

/**
 * 接收网络状态变化的Receiver
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * This is the service whose currentNetType is read as the previous type and then overwritten
     * on every handled broadcast.
     */
    final NetworkMonitorService monitor;

    NetworkChangeReceiver(NetworkMonitorService monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and broadcasts that arrive while monitoring is off, leave currentNetType
        // unchanged.
        if (monitor.isMonitoring() && intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            Logger.debug("NetworkMonitorService", "网络连接状态发生改变");
            String preType = monitor.currentNetType;
            monitor.currentNetType = NetWork.getNetConnType(context);
            // When preType is null, as on the first recorded change, none of the three branches
            // match, so no toast is shown even if the new type is "none".
            if (preType != null && "none".equals(monitor.currentNetType)) {
                Logger.debug("NetworkMonitorService", "网络断开");
                ViewUtil.showToast(TaobanApplication.getContext(), R.string.no_network_notify);
            }
            // 从wifi连接变成2g、3g连接
            else if ("wifi".equals(preType) && "gprs".equals(monitor.currentNetType)) {
                Logger.debug("NetworkMonitorService", "由wifi转为使用2g/3g网络");
                ViewUtil.showToast(TaobanApplication.getContext(), R.string.mobile_network_notify);
            }
            // 从无网络或2g/3g连接变成wifi连接
            else if (("none".equals(preType) || "gprs".equals(preType))
                    && "wifi".equals(monitor.currentNetType)) {
                Logger.debug("NetworkMonitorService", "正在使用wifi");
                ViewUtil.showToast(TaobanApplication.getContext(), R.string.wifi_network_notify);
            }
        }
    }
}
