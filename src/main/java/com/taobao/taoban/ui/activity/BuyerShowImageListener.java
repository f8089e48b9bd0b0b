/*
 * Image-load callback for a buyer-show list row: once the remote picture arrives, it asks the list
 * adapter to bind the auction tag for that row and show.
 */
package com.taobao.taoban.ui.activity;

import android.graphics.Bitmap;

import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.ui.view.RemoteImageView;

class BuyerShowImageListener implements RemoteImageView.LoadListener{
    final BuyerShowActivity.BuyerShowAdapter holder;
    final BuyerShowActivity.ItemHolder item;
    final BuyerShowDO buyerShow;

    BuyerShowImageListener(BuyerShowActivity.BuyerShowAdapter holder, BuyerShowActivity.ItemHolder item, BuyerShowDO buyerShow){
        this.holder = holder;
        this.item = item;
        this.buyerShow = buyerShow;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap leaves the tag unbound, so the tag only appears over a loaded picture.
        if(bitmap != null){
            holder.bindAuctionTag(item, buyerShow);
        }
    }
}
