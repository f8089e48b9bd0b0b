package com.taobao.taoban.ui.findshop;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BottomLoadListener implements PullToRefreshBase.OnLastItemVisibleListener {
    BottomLoadListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onLastItemVisible() {
        // Reaching the end while the list loads from its end (more pages) starts loading the next page.
        if (this.host.refreshList.getMode().showFooterLoadingLayout()) {
            this.host.new LoadMoreTask().execute(new Boolean[0]);
        }
    }
}
