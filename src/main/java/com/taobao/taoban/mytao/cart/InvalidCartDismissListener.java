/*
 * Click handler that dismisses the activity's confirm dialog and nothing else, exactly as the
 * close listener does.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class InvalidCartDismissListener implements View.OnClickListener {
    final InvalidCartActivity activity;

    InvalidCartDismissListener(final InvalidCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.confirmDialog.dismiss();
    }
}
