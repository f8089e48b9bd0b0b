/*
 * Pull-to-refresh handler: each pull starts a FetchShopsTask on the PromShopFragment with an empty
 * Boolean array.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener
{
    final PromShopFragment outer;

    RefreshListener(PromShopFragment promshopfragment)
    {
        outer = promshopfragment;
    }

    public void onRefresh(PullToRefreshBase pulltorefreshbase)
    {
        (outer.new FetchShopsTask()).execute(new Boolean[0]);
    }
}
