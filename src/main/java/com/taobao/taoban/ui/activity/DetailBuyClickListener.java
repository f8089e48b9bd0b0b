/*
 * Buy button on a detail page that opens the item detail screen for the auction of the buyer show
 * given to the constructor.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.model.BuyerShowDO;

class DetailBuyClickListener implements View.OnClickListener{
    final BuyerShowDetailActivity.BuyerShowPagerAdapter holder;
    final BuyerShowDO buyerShow;

    DetailBuyClickListener(BuyerShowDetailActivity.BuyerShowPagerAdapter holder, BuyerShowDO buyerShow){
        this.holder = holder;
        this.buyerShow = buyerShow;
    }

    @Override
    public void onClick(View v) {
        // The show is fixed at construction, so each pager page needs its own listener instance.
        AitaoActivityUtil.startItemDetail(holder.activity, String.valueOf(buyerShow.auctionId));
    }
}
