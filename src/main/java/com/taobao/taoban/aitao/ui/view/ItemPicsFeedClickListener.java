/*
 * Click handler that reads a FeedInfo from the clicked view's tag and opens the feed detail screen
 * with the owning ItemPicsView's context, then logs a button-click statistic.
 */
package com.taobao.taoban.aitao.ui.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.FeedInfo;

class ItemPicsFeedClickListener implements View.OnClickListener {

    final ItemPicsView itemPicsView;

    ItemPicsFeedClickListener(ItemPicsView itemPicsView) {
        this.itemPicsView = itemPicsView;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold a FeedInfo; any other type throws ClassCastException here.
        FeedInfo feedInfo = (FeedInfo) view.getTag();
        AitaoActivityUtil.startFeedDetail(itemPicsView.context, feedInfo);
        TBS.d.a(CT.Button, "进入动态详情");
    }

}
