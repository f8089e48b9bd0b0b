package org.norrivia.ut.android.library.traffic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.norrivia.ut.android.util.DeviceUtil;
import org.norrivia.ut.android.util.ReflectionUtil;

/**
 * Reads the per-uid TCP traffic counters.
 *
 */

public class TrafficStatsReader {

    /**
     * Always closes the given stream and returns "" on a read failure. Bytes are decoded with the
     * platform default charset.
     */
    private static String readStream(FileInputStream inputStream) {
        String result = "";
        ByteArrayOutputStream bs = null;
        try {
            bs = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bs.write(buffer, 0, len);
            }
            result = bs.toString();

        } catch (IOException e) {
            // a read failure yields an empty result
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        return result;


    }


    /**
     * After the system API level 8 added TrafficStats class, you can use the reflection API to invoke
     *
     * @param uid the application uid
     * @return the received bytes, or 0 if unavailable
     */

    private static long readRxBytesReflective(int uid) {
        Object obj = ReflectionUtil.invoke("android.net.TrafficStats", "getUidRxBytes", new Object[]{uid}, new Class[]{Integer.TYPE});
        long mrxBytes = 0;
        // A result of -1 means the counter is unsupported and becomes 0. A null or non-Long result
        // also gives 0.
        if (obj != null && obj instanceof Long) {
            mrxBytes = (Long) obj;
            if (mrxBytes == -1) {
                mrxBytes = 0;
            }
        }

        return mrxBytes;
    }


    private static long readTxBytesReflective(int uid) {
        Object obj = ReflectionUtil.invoke("android.net.TrafficStats", "getUidTxBytes", new Object[]{uid}, new Class[]{Integer.TYPE});
        long mrxBytes = 0;
        if (obj != null && obj instanceof Long) {
            mrxBytes = (Long) obj;
            if (mrxBytes == -1) {
                mrxBytes = 0;
            }
        }

        return mrxBytes;
    }

    /**
     * Reads the TCP bytes received by the given uid
     *
     * @param uid the application uid
     * @return the received bytes
     */
    public static long getTcpRxBytes(int uid) {
        long tcpRcv = 0;
        // Only a positive reflective value is trusted. A result of 0 falls through to the /proc
        // file.
        if (DeviceUtil.getSdkVersion() >= 8) {
            long reflectiveBytes = readRxBytesReflective(uid);

            if (reflectiveBytes > 0) {
                return reflectiveBytes;
            }
        }

        FileInputStream inputStream = null;
        try {
            String statPath = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_rcv";
            File tcpRcvStat = new File(statPath);
            // A missing file yields 0. Text that is not a number makes Long.parseLong throw
            // NumberFormatException to the caller.
            if (!tcpRcvStat.exists()) {
                return tcpRcv;
            }
            inputStream = new FileInputStream(tcpRcvStat);
            String result = readStream(inputStream).trim();
            tcpRcv = Long.parseLong(result);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // readStream already closed this stream, so this is a second close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tcpRcv;

    }

    /**
     * Reads the TCP bytes sent by the given uid
     *
     * @param uid the application uid
     * @return the sent bytes
     */

    public static long getTcpTxBytes(int uid) {
        long tcpRcv = 0;
        // Same rule as for received bytes: fall back to /proc when the value is not positive.
        if (DeviceUtil.getSdkVersion() >= 8) {
            long reflectiveBytes = readTxBytesReflective(uid);

            if (reflectiveBytes > 0) {
                return reflectiveBytes;
            }
        }

        FileInputStream inputStream = null;

        try {
            // The counter file for sent bytes is tcp_snd, not tcp_rcv.
            String statPath = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_snd";
            File tcpRcvStat = new File(statPath);
            if (!tcpRcvStat.exists()) {
                return tcpRcv;
            }
            inputStream = new FileInputStream(tcpRcvStat);
            String result = readStream(inputStream).trim();
            tcpRcv = Long.parseLong(result);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tcpRcv;

    }

    /**
     * The number of traffic packed into object
     *
     * @param uid the application uid
     * @return a snapshot of the sent and received bytes
     */
    public static TrafficSnapshot snapshot(int uid) {
        // Sent bytes are read before received bytes, so the two values come from slightly
        // different moments.
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.setTxBytes(getTcpTxBytes(uid));
        snapshot.setRxBytes(getTcpRxBytes(uid));
        return snapshot;
    }


}
