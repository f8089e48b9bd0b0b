/*
 * Closes the feedback screen when its return control is tapped.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class ReturnClickListener  implements View.OnClickListener {

    final FeedBackActivity activity;

    ReturnClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike BackClickListener, the TBS call here comes before finish().
        TBS.d.a(CT.Button, "返回");
        activity.finish();
    }
}
