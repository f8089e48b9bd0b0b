/*
 * Dialog button handler that dismisses the dialog, then opens the system settings screen by action
 * string, started from the context that TaobanApplication.getContext returns.
 */
package com.taobao.taoban.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.taoban.TaobanApplication;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.SETTINGS");
        TaobanApplication.getContext().startActivity(intent);
    }
}
