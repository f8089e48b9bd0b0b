/*
 * Ends the favourite grid's pull-to-refresh if one is still running, for use as a posted callback.
 */
package com.taobao.taoban.ui.activity;

class RefreshRunnable implements Runnable{

    final FavoriteBuyerShowActivity.FavoriteAdapter owner;

    RefreshRunnable(FavoriteBuyerShowActivity.FavoriteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The null and isRefreshing checks make this a no-op after the grid is gone or once
        // refreshing has already ended.
        if (owner.activity.gridView != null && owner.activity.gridView.isRefreshing()) {
            owner.activity.gridView.onRefreshComplete();
        }
    }
}
