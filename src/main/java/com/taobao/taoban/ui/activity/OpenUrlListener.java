/*
 * Opens a scanned URL through ActivityUtil.startFromBundle with an H5 type of 0, then closes the
 * confirmation dialog and the scan activity.
 */
package com.taobao.taoban.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.taoban.util.ActivityUtil;

class OpenUrlListener implements View.OnClickListener {
    final ScanBarcodeActivity activity;
    final String url;

    OpenUrlListener(ScanBarcodeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // The keys are spelled out as full strings and have to match the ones ActivityUtil reads.
        extras.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
        extras.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", url);
        ActivityUtil.startFromBundle(activity, extras);
        activity.confirmDialog.dismiss();
        activity.finish();

    }
}
