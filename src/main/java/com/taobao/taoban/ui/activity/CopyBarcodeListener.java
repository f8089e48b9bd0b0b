/*
 * Copies the scanned barcode to the system clipboard as plain text, then closes the confirmation
 * dialog and the scan activity.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

class CopyBarcodeListener implements View.OnClickListener {
    final ScanBarcodeActivity activity;
    final String barcode;

    CopyBarcodeListener(ScanBarcodeActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            // The first argument is only the clip's label; the barcode string is the copied
            // content.
            clip.setPrimaryClip(ClipData.newPlainText("taoban-barcode-scan", barcode));
        // The dialog is dismissed before finish so it does not outlive the activity's window.
        activity.confirmDialog.dismiss();
        activity.finish();

    }
}
