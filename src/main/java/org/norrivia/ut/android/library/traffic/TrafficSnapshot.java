/*
 * A plain pair of byte counters, both starting at zero. The class does no arithmetic, so totals
 * over a period must be worked out by whoever fills it.
 */
package org.norrivia.ut.android.library.traffic;

/**
 * Bytes received and sent, at one moment or over a period.
 */
public class TrafficSnapshot {
    private long rxBytes = 0;
    private long txBytes = 0;

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }
}
