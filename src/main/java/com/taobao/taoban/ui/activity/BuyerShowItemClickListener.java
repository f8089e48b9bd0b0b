/*
 * Opens the buyer-show detail screen for the grid cell that was tapped, passing along the
 * adapter's whole list and the tapped position.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class BuyerShowItemClickListener implements AdapterView.OnItemClickListener{

    final FavoriteBuyerShowActivity activity;

    BuyerShowItemClickListener(FavoriteBuyerShowActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The TBS call runs first, before the intent is built.
        TBS.d.a(CT.Button, "赞过的买家秀_点击宝贝图片");
        Intent detailIntent = new Intent(activity, BuyerShowDetailActivity.class);
        // The whole list goes with the intent, not just the tapped entry, so the detail screen
        // gets every loaded item.
        detailIntent.putExtra("com.taobao.taoban.ui.activity.EXTRA_DATA", activity.adapter.getList());
        // The index into that list tells the detail screen which entry to show first.
        detailIntent.putExtra("com.taobao.taoban.ui.activity.EXTRA_POSITION", position);
        activity.startActivity(detailIntent);
    }


}
