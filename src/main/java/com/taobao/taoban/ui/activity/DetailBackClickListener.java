/*
 * Back button on the buyer-show detail screen: it calls TBS.d.a with CT.Button and a label, then
 * closes the activity.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class DetailBackClickListener implements View.OnClickListener {

    final BuyerShowDetailActivity activity;

    DetailBackClickListener(BuyerShowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TBS.d.a(CT.Button, "买家秀详情_返回");
        activity.finish();
    }
}
