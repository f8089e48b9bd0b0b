/*
 * Opens the item detail screen for the auction shown in a buyer-show list row, using the adapter's
 * activity as the launching context.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class BuyAuctionClickListener implements View.OnClickListener{
    final BuyerShowActivity.BuyerShowAdapter holder;
    final BuyerShowActivity.ItemHolder item;

    BuyAuctionClickListener(BuyerShowActivity.BuyerShowAdapter holder, BuyerShowActivity.ItemHolder item){
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // item.show is read at click time, so the row's current show is opened; the numeric id is
        // passed as its decimal text.
        AitaoActivityUtil.startItemDetail(holder.activity, String.valueOf(item.show.auctionId));
    }
}
