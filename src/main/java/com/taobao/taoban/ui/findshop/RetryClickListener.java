/*
 * Serves as the retry action on the host's failure views; each click starts a new page-1 load
 * through RefreshTask.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    RetryClickListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onClick(View v) {
        this.host.new RefreshTask().execute(new Boolean[0]);
    }
}
