package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Bottom of the list reached: appends the next page of shops.
 */
class BottomLoadListener implements PullToRefreshBase.OnLastItemVisibleListener
{
    final PromShopFragment outer;

    BottomLoadListener(PromShopFragment promshopfragment)
    {
        outer = promshopfragment;
    }

    public void onLastItemVisible()
    {
        (outer.new LoadMoreShopsTask()).execute(new Boolean[0]);
    }
}
