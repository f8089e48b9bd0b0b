/*
 * Turns successive traffic snapshots into byte differences for each interval. Each difference goes
 * to the Wi-Fi or mobile slot depending on which record method is called. Both methods share one
 * previous snapshot, so each difference covers the time since the last call of either kind.
 */
package org.norrivia.ut.android.library.traffic;

/**
 * Accumulates network traffic separately for Wi-Fi and mobile networks.
 *
 */

public class TrafficAccumulator {
    private TrafficSnapshot mobileTraffic = null;
    private TrafficSnapshot wifiTraffic = null;
    private TrafficSnapshot lastSnapshot = null;


    public TrafficAccumulator() {

        mobileTraffic = new TrafficSnapshot();
        wifiTraffic = new TrafficSnapshot();

    }


    /**
     * count mobile traffic
     *
     * @param _snapshot the current traffic snapshot
     */
    public void recordMobile(TrafficSnapshot _snapshot) {
        // Locked because each connectivity broadcast runs its listener calls on a separate thread,
        // so calls here can overlap.
        synchronized (this) {
            long tbDiff = 0;
            long tcDiff = 0;
            if (_snapshot != null) {
                if (lastSnapshot != null) {

                    tbDiff = _snapshot.getRxBytes() - lastSnapshot.getRxBytes();
                    tcDiff = _snapshot.getTxBytes() - lastSnapshot.getTxBytes();
                    // Example: previous rx 1000 and tx 400 with current rx 1500 and tx 600 store
                    // rx 500 and tx 200, replacing the earlier values. If either difference is
                    // zero or negative, nothing is stored.
                    if ((tcDiff) > 0 && (tbDiff) > 0) {
                        mobileTraffic.setRxBytes(tbDiff);
                        mobileTraffic.setTxBytes(tcDiff);
                    }
                }

                // The baseline advances even when no difference was stored, so the first call only
                // sets the baseline.
                lastSnapshot = _snapshot;
            }

        }
    }


    /**
     * count wifi traffic
     *
     * @param _snapshot the current traffic snapshot
     */
    public void recordWifi(TrafficSnapshot _snapshot) {

        synchronized (this) {
            long tbDiff = 0;
            long tcDiff = 0;
            if (_snapshot != null) {
                if (lastSnapshot != null) {

                    tbDiff = _snapshot.getRxBytes() - lastSnapshot.getRxBytes();
                    tcDiff = _snapshot.getTxBytes() - lastSnapshot.getTxBytes();
                    if ((tcDiff) > 0 && (tbDiff) > 0) {
                        wifiTraffic.setRxBytes(tbDiff);
                        wifiTraffic.setTxBytes(tcDiff);
                    }
                }

                lastSnapshot = _snapshot;
            }

        }

    }


}
