/*
 * Plain holders caching row widgets: a header with shop name and total price, a goods row with
 * title, SKU text, price, count and image, and an action row of LoadingTextview buttons plus a
 * CustomFontTextView status label. They hold public view fields only and contain no logic, so code
 * elsewhere fills and reads them.
 */
package com.taobao.taoban.mytao.order;

import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.ui.view.CustomFontTextView;
import com.taobao.taoban.ui.widget.LoadingTextview;

public class OrderListViewHolders {

    public static class GroupViewHolder extends ViewHolder {
        public View mView;
        public TextView mShopName;
        public TextView mTotalPrice;
    }

    public static class GoodsViewHolder extends ViewHolder {
        public View mView;
        public TextView mTitle;
        public TextView mSkuDesc;
        public TextView mPrice;
        public TextView mCount;
        public ImageView mGoodImage;
    }

    public static class OrderOperateViewHolder extends ViewHolder {
        public View mView;
        public LoadingTextview btn_pay;
        public LoadingTextview btn_help_pay;
        public LoadingTextview btn_logistic;
        public LoadingTextview btn_notifyDelivery;
        public LoadingTextview btn_confirmGood;
        public LoadingTextview btn_rate;
        public CustomFontTextView btn_orderStatus;
    }
}
