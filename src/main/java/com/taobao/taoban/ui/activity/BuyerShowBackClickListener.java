/*
 * Back-button click handler bound to one BuyerShowActivity, which it holds in a field for as long
 * as the listener stays attached to a view.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class BuyerShowBackClickListener implements View.OnClickListener {

    final BuyerShowActivity activity;

    BuyerShowBackClickListener(BuyerShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs the back button event, then closes the buyer show screen.
        TBS.d.a(CT.Button, "买家秀_返回");
        activity.finish();
    }
}
