/*
 * Closes the favourite buyer-show screen when its control is tapped.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

    final FavoriteBuyerShowActivity activity;

    FinishClickListener(FavoriteBuyerShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the activity; no TBS call runs here.
        activity.finish();
    }
}
