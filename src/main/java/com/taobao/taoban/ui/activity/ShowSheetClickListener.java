/*
 * Each click shows the delete dialog returned by the detail activity's showDeleteDialog.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class ShowSheetClickListener implements View.OnClickListener {

    final BuyerShowDetailActivity activity;

    ShowSheetClickListener(BuyerShowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog().show();
    }
}
