/*
 * Retry click handler: it dismisses the confirm dialog, shows the progress dialog if one exists,
 * and resends the current selection without rebuilding it.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class InvalidCartRetryListener implements View.OnClickListener {
    final InvalidCartActivity activity;

    InvalidCartRetryListener(final InvalidCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.confirmDialog.dismiss();
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
        activity.sendSelectionToCart();
    }
}
