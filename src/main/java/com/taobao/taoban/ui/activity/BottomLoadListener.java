/*
 * Asks the favourite buyer-show adapter for its next page each time the pull-to-refresh list
 * reports that its last item is visible.
 */
package com.taobao.taoban.ui.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BottomLoadListener implements PullToRefreshBase.OnLastItemVisibleListener{

    final FavoriteBuyerShowActivity activity;

    BottomLoadListener(FavoriteBuyerShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        // The listener adds no guard of its own, so each repeated callback calls loadNextPage
        // again.
        activity.adapter.loadNextPage();
    }
}
