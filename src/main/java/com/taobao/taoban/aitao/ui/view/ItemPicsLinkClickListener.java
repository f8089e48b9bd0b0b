/*
 * Click handler that reads a URL from the clicked view's tag and opens it as an H5 page through
 * the ItemPicsView's context, then logs a statistic.
 */
package com.taobao.taoban.aitao.ui.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class ItemPicsLinkClickListener implements View.OnClickListener {

    final ItemPicsView itemPicsView;

    ItemPicsLinkClickListener(ItemPicsView itemPicsView) {
        this.itemPicsView = itemPicsView;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String, set on the view beforehand.
        String url = (String) view.getTag();
        AitaoActivityUtil.startH5Page(itemPicsView.context, url);
        TBS.d.a(CT.Button, "外链");
    }

}
