/*
 * Opens the shop detail screen for the ShopSubscribeCell stored in the clicked view's tag and
 * records a statistics event. A cell whose aitao type is 1 opens on tab index 0. Every other type
 * opens through the aitao-type entry point, with the featured source type and the cell's own type.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.ShopSubscribeCell;

class ShopSubscribeClickListener implements OnClickListener {

    final ShopSubscribeAdapter adapter;

    ShopSubscribeClickListener(ShopSubscribeAdapter shopSubscribeAdapter) {
        this.adapter = shopSubscribeAdapter;
    }

    @Override
    public void onClick(View v) {
        ShopSubscribeCell item = (ShopSubscribeCell) v.getTag();
        if(1 == item.getAitaoType()) { 
            AitaoActivityUtil.startShopDetailWithTab(adapter.context, item.getSellerId(),item.getName(),item.getIcon(),0);
        } else {
            AitaoActivityUtil.startShopDetailWithAitaoType(adapter.context, item.getSellerId(),item.getName(),item.getIcon(),AitaoActivityUtil.TYPE_FEATURED,item.getAitaoType());
        }
        TBS.d.a(CT.Button, "我的关注进入店铺详情");
    }

}
