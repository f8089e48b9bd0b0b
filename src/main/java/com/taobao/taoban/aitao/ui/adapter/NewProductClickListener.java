/*
 * Handles a click on a new-product row. It hides the row's unread icon, clears the entry's unread
 * count, opens the shop detail screen on tab index 1 for that seller, and records a statistics
 * event.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.NewPromShopInfo;

class NewProductClickListener implements OnClickListener {

    final NewProductAdapter adapter;

    NewProductClickListener(NewProductAdapter newProductAdapter) {
        this.adapter = newProductAdapter;
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.ivUnRead).setVisibility(View.GONE);
        // The row's tag holds the view holder, and the entry sits in the holder's publishType tag,
        // as NewProductAdapter.getView sets them.
        TextView tView = ((NewProductAdapter.NewProductViewHolder) v.getTag()).publishType;
        NewPromShopInfo shopInfo = (NewPromShopInfo) tView.getTag();
        // With the count at 0, the next bind of this entry keeps the unread icon invisible.
        shopInfo.setUnReadCount(0);
        AitaoActivityUtil.startShopDetailWithTab(adapter.context, shopInfo.getSellerId(), shopInfo.getName(),
                shopInfo.getIcon(), 1);
        TBS.d.a(CT.Button, "进入店铺详情");
    }

}
