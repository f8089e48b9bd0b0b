/*
 * Handles a tap on one logistics notification row. It hides the row's "new" marker and opens the
 * logistics detail screen, passing that notification's fields in a Bundle.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.model.LogisticsNotifyInfo;

class LogisticsItemClickListener implements View.OnClickListener {

    final LogisticsNotifyActivity activity;

    /**
     * The row view that contains the R.id.logistics_item_new marker.
     */
    final ViewGroup container;

    /**
     * Notification whose fields are copied into the detail screen's arguments.
     */
    final LogisticsNotifyInfo info;

    LogisticsItemClickListener(LogisticsNotifyActivity activity, ViewGroup container, LogisticsNotifyInfo info) {
        this.activity = activity;
        this.container = container;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        // The marker is hidden before the detail screen starts, so the row already looks read when
        // the user comes back.
        container.findViewById(R.id.logistics_item_new).setVisibility(View.GONE);
        Intent intent = new Intent(activity, LogisticsDetailActivity.class);
        final Bundle args = new Bundle();
        // Numeric ids are sent as strings, so the detail screen reads them with getString.
        args.putString("sellerId", Long.toString(info.sellerId));
        args.putString("tradeId", Long.toString(info.tradeId));
        args.putString("itemUrl", info.imageUrl);
        args.putString("itemName", info.itemName);
        args.putString("companyName", info.companyName);
        args.putString("mailNo", info.mailNo);
        // All arguments travel inside one Bundle under the single key "params".
        intent.putExtra("params", args);
        activity.startActivity(intent);
        TBS.d.a(CT.Button, "物流详情");
    }
}
