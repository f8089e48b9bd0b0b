package com.taobao.taoban.ui.findshop;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BottomLoadListener implements PullToRefreshBase.OnLastItemVisibleListener {
    BottomLoadListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onLastItemVisible() {
        // Each bottom pull starts a task that loads the next page.
        this.host.new LoadMoreTask().execute(new Boolean[0]);
    }
}
