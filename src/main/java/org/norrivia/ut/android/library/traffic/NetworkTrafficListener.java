/*
 * Samples the uid's traffic counters on each network change and hands the sample to a
 * TrafficAccumulator as Wi-Fi or mobile traffic.
 */
package org.norrivia.ut.android.library.traffic;

import android.content.Context;

import org.norrivia.ut.android.util.StringUtil;
import org.norrivia.ut.android.library.connection.ConnectionListener;

public class NetworkTrafficListener implements ConnectionListener {
    private TrafficAccumulator accumulator = new TrafficAccumulator();

    private String lastNetworkType = "";

    private int uid = 0;


    @Override
    public void onNetworkChanged(Context context, String networkType, String subNetworkType) {
        TrafficSnapshot snapshot = TrafficStatsReader.snapshot(uid);

        if (snapshot != null) {

            // Traffic counted since the last change was carried by the previous network, so that
            // network's type picks the bucket; only the first change uses the new type.
            if (!StringUtil.isEmpty(lastNetworkType)) {
                recordTraffic(false, lastNetworkType, snapshot);
            } else {
                recordTraffic(false, networkType, snapshot);
            }

        }

        lastNetworkType = networkType;

    }


    private void recordTraffic(boolean all, String _networkType, TrafficSnapshot _snapshot) {

        if (_snapshot == null || StringUtil.isEmpty(_networkType)) {
            return;
        }

        String wifi = "Wi-Fi";

        // Only the exact string Wi-Fi counts as Wi-Fi, and every other non-empty type is recorded
        // as mobile. When all is true, nothing is recorded.
        if (_networkType.equals(wifi)) {
            if (!all) {
                accumulator.recordWifi(_snapshot);
            }

        } else {
            if (!all) {
                accumulator.recordMobile(_snapshot);
            }

        }

    }


}
