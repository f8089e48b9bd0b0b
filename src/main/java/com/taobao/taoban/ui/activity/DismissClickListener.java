/*
 * Button handler that only closes the dialog it was built with, leaving the detail activity open.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.ui.dialog.BaseButtonDialog;

class DismissClickListener implements View.OnClickListener{
    final BuyerShowDetailActivity activity;
    final BaseButtonDialog dialog;

    DismissClickListener(BuyerShowDetailActivity activity, BaseButtonDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
