/*
 * Finishes the ShellActivity it was built with whenever the view it is attached to is clicked.
 */
package com.alibaba.android.barcode;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ShellActivity activity;

    BackClickListener(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
