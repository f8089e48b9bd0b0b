/*
 * Runs off the broadcast thread to notify listeners of a network change. When the device is
 * connected, it reads the network type and subtype. If either differs from the pair stored on the
 * receiver, or no pair is stored yet, it notifies every listener and then stores the new pair.
 */
package org.norrivia.ut.android.library.connection;

import android.content.Context;

import java.util.Iterator;

import org.norrivia.ut.android.util.NetworkUtil;

class ConnectionChangeTask implements Runnable {
    final ConnectionChangeReceiver receiver;
    private final Context context;

    ConnectionChangeTask(ConnectionChangeReceiver receiver, Context _context) {
        this.receiver = receiver;
        context = _context;
    }

    @Override
    public void run() {
        if (NetworkUtil.isConnected(context)) {
            String[] networkInfo = NetworkUtil.getNetworkInfo(context);

            if (networkInfo != null) {
                // Index 0 is passed as the network type and index 1 as the subtype; an unchanged
                // pair sends no callbacks.
                if (receiver.lastNetworkInfo == null
                        || (!receiver.lastNetworkInfo[0].equals(networkInfo[0]) || !receiver.lastNetworkInfo[1].equals(networkInfo[1]))) {
                    ConnectionListener listener = null;
                    Iterator<ConnectionListener> it = receiver.listeners.iterator();
                    while (it.hasNext()) {
                        listener = it.next();
                        // A listener's exception is swallowed so the remaining listeners are still
                        // notified.
                        try {
                            listener.onNetworkChanged(context, networkInfo[0], networkInfo[1]);
                        } catch (Exception ex) {
                        }

                    }

                    receiver.lastNetworkInfo = networkInfo;
                }
            }

        }

    }
}
