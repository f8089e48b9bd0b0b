/*
 * Image-load callback on a detail page: when the picture loads, the pager adapter binds the
 * auction tag into the given TextView for this buyer show.
 */
package com.taobao.taoban.ui.activity;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.ui.view.RemoteImageView;

class DetailImageListener implements RemoteImageView.LoadListener{
    final BuyerShowDetailActivity.BuyerShowPagerAdapter holder;
    final TextView textView;
    final BuyerShowDO buyerShow;

    DetailImageListener(BuyerShowDetailActivity.BuyerShowPagerAdapter holder, TextView textView, BuyerShowDO buyerShow){
        this.holder = holder;
        this.textView = textView;
        this.buyerShow = buyerShow;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap leaves the tag unbound.
        if(bitmap != null){
            holder.bindAuctionTag(textView, buyerShow);
        }
    }
}
