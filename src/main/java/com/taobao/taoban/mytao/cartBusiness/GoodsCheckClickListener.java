/*
 * Click handler for a goods row's check area: it performs a click on the row's checkbox, so
 * tapping anywhere in the area toggles the box and reaches its listener.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.view.View;

import com.taobao.taoban.mytao.cartBusiness.CartViewHolders.CartItemViewHolder;

class GoodsCheckClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    final CartItemViewHolder holder;

    GoodsCheckClickListener(CartAdapter adapter, CartItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.checkBox.performClick();
    }
}
