/*
 * Shows a long toast when decoding returns no result. onDecodeResult posts it to the UI thread,
 * and it needs the fragment to still have an activity.
 */
package com.taobao.imagerecognition.activity;

import android.widget.Toast;

import com.taobao.taoban.R;

class NotBarcodeToast implements Runnable {
    final CaptureFragment captureFragment;

    NotBarcodeToast(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }

    public void run() {
        Toast.makeText(this.captureFragment.getActivity(),
                R.string.tbir_msg_not_barcode, Toast.LENGTH_LONG).show();
    }
}
