/*
 * Row click listener for GuideSubscribeView: it flips the row's subscribe box and reports the new
 * state to the owner.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;
import android.widget.CheckBox;

import com.taobao.taoban.R;
import com.taobao.taoban.model.Shop;

/**
 * 订阅店铺
 * 
 */
class ShopItemClickListener implements View.OnClickListener {
    final GuideSubscribeView owner;
    final Shop shop;

    ShopItemClickListener(GuideSubscribeView owner, Shop shop) {
        this.owner = owner;
        this.shop = shop;

    }

    @Override
    public void onClick(View view) {

        CheckBox check = (CheckBox) view.findViewById(R.id.subscribe);
        // The new state is the inverse of the current one. The checked flag is set last, so
        // onSubscribeChanged still sees the old isChecked value on the box.
        boolean selected = !check.isChecked();
        owner.updateCheckBox(check, selected);
        owner.onSubscribeChanged(shop, selected);
        check.setChecked(selected);
    }

}
