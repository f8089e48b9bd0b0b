package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Starts a next-page load when the list reaches its bottom while it loads from its end (more pages).
 */
class ShopSubscribeBottomListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeBottomListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public void onLastItemVisible() {
        if (!fragment.refreshListView.getMode().showFooterLoadingLayout()) {
            return;
        }
        ShopSubscribeFragment.ShopSubscribeMoreTask moreTask = fragment.new ShopSubscribeMoreTask();
        // The task reads no parameters, so an empty array is passed.
        Boolean[] params = new Boolean[0];
        moreTask.execute(params);
    }
}
