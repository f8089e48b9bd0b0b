package com.taobao.taoban.ui.findshop;

import android.view.View;

/**
 * Listener that consumes clicks without doing anything
 * 
 */
class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    /**
     * Having a click listener makes the top background take taps so they do not reach views below
     * it.
     */
    @Override
    public void onClick(View v) {
    }
}
