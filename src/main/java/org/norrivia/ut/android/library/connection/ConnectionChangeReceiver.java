/*
 * Turns connectivity broadcasts into background ConnectionChangeTask runs, which read the listener
 * list and last network info held here and notify listeners when the network changes.
 */
package org.norrivia.ut.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    Vector<ConnectionListener> listeners = new Vector<ConnectionListener>();

    String[] lastNetworkInfo = null;

    /**
     * Null and already registered listeners are ignored, so each listener is notified once per
     * change.
     */
    public void addListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (context != null) {
            new Thread(new ConnectionChangeTask(this, context)).start();
        }

    }


}
