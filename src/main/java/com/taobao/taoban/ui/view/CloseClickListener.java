/*
 * Logs a back event and finishes the hosting Activity; TBWebViewClient also calls this for
 * back-page URLs.
 */
package com.taobao.taoban.ui.view;

import android.app.Activity;
import android.view.View;

import com.taobao.statistic.TBS;

class CloseClickListener implements View.OnClickListener {
    final TBHybridViewController controller;

    CloseClickListener(TBHybridViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the controller's context is not an Activity.
        if (controller.mContext instanceof Activity) {
            TBS.d.a("返回");
            ((Activity)controller.mContext).finish();
        }
    }
}
