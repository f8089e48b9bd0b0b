package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Bottom of the list reached while it loads from its end (more pages): appends the next page.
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
        if (outer.pullListView.getMode().showFooterLoadingLayout())
            (outer.new LoadMoreShopsTask()).execute(new Boolean[0]);
    }
}
