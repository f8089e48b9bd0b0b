/*
 * Click handler that reads an item URL from the clicked view's tag and opens the item detail
 * activity with the ItemPicsView's context, then logs a button-click statistic.
 */
package com.taobao.taoban.aitao.ui.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class ItemPicsItemClickListener implements View.OnClickListener {

    final ItemPicsView itemPicsView;

    ItemPicsItemClickListener(ItemPicsView itemPicsView) {
        this.itemPicsView = itemPicsView;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String; any other type throws ClassCastException.
        String url = (String) view.getTag();
        AitaoActivityUtil.startItemDetailActivity(itemPicsView.context, url);
        TBS.d.a(CT.Button, "进入宝贝详情");
    }

}
