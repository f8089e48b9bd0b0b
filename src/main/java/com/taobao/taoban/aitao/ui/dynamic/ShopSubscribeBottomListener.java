package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Starts a next-page load each time the list reaches its bottom.
 */
class ShopSubscribeBottomListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeBottomListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public void onLastItemVisible() {
        ShopSubscribeFragment.ShopSubscribeMoreTask moreTask = fragment.new ShopSubscribeMoreTask();
        // The task reads no parameters, so an empty array is passed.
        Boolean[] params = new Boolean[0];
        moreTask.execute(params);
    }
}
