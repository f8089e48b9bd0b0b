/*
 * Click handler bound to one ScanBarcodeActivity, kept in a field so a click can finish that
 * screen.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class ScanFinishClickListener implements View.OnClickListener {
    final ScanBarcodeActivity activity;

    ScanFinishClickListener(ScanBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the scan screen and does nothing else.
        activity.finish();

    }
}
