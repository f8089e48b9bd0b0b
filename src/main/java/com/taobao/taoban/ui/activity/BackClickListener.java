/*
 * Closes the screen when the back control is tapped, then makes the TBS call with the label "返回".
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class BackClickListener  implements View.OnClickListener{

    /**
     * Activity that a tap closes, held for the listener's lifetime.
     */
    final MySubscribeListActivity activity;

    BackClickListener(MySubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // finish() runs before the TBS call, so the call still runs while the activity is
        // finishing.
        activity.finish();
        TBS.d.a(CT.Button, "返回");
    }
}
