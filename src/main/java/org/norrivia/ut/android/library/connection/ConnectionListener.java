/*
 * Callback invoked with the new network type and subtype after a connectivity change.
 */
package org.norrivia.ut.android.library.connection;

import android.content.Context;

public interface ConnectionListener {

    public void onNetworkChanged(Context context, String networkType, String subNetworkType);

}
