/*
 * Click handler for a group row's check area: it performs a click on the row's checkbox, so
 * tapping anywhere in the area toggles the box and reaches its listener.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.view.View;

import com.taobao.taoban.mytao.cartBusiness.CartViewHolders.InvalidGroupViewHolder;

class GroupCheckClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    final InvalidGroupViewHolder holder;

    GroupCheckClickListener(CartAdapter adapter, InvalidGroupViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.checkBox.performClick();
    }
}
