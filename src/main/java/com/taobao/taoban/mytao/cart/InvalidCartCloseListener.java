/*
 * Click handler that only dismisses the activity's confirm dialog, leaving the selection and any
 * request untouched.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class InvalidCartCloseListener implements View.OnClickListener {
    final InvalidCartActivity activity;

    InvalidCartCloseListener(final InvalidCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.confirmDialog.dismiss();
    }
}
