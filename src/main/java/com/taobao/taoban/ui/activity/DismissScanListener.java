/*
 * Scan-result button that calls EmailUtil.sendEmail with the activity and two empty strings, then
 * closes the confirmation dialog and the scan activity.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.util.EmailUtil;

class DismissScanListener implements View.OnClickListener {
    final ScanBarcodeActivity activity;

    DismissScanListener(ScanBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EmailUtil.sendEmail("", activity, "");
        activity.confirmDialog.dismiss();
        activity.finish();
    }
}
