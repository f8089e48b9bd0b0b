/*
 * Starts a new ShopSubscribeLoadTask on each pull to refresh, since an AsyncTask instance runs
 * only once; unlike the retry listener it shows no progress dialog, and the first-page result ends
 * the pull.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShopSubscribeRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeRefreshListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshBase) {
        ShopSubscribeFragment.ShopSubscribeLoadTask shopSubscribeLoadTask = fragment.new ShopSubscribeLoadTask();
        Boolean[] params = new Boolean[0];
        shopSubscribeLoadTask.execute(params);
    }
}
