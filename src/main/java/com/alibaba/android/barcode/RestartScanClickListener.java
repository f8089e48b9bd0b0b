/*
 * Passes a click to ShellActivity.restartScan, which asks the capture fragment to open its image
 * picker.
 */
package com.alibaba.android.barcode;

import android.view.View;

class RestartScanClickListener implements View.OnClickListener {
    final ShellActivity activity;

    RestartScanClickListener(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.restartScan();
    }
}
