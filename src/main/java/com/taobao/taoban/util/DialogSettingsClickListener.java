/*
 * Click handler for the network dialog's settings button: it closes its dialog, then opens the
 * system settings screen by action string, started from the context that
 * TaobanApplication.getContext returns.
 */
package com.taobao.taoban.util;

import android.content.Intent;
import android.view.View;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;

final class DialogSettingsClickListener implements View.OnClickListener {
    final BaseButtonDialog dialog;

    DialogSettingsClickListener(BaseButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.SETTINGS");
        TaobanApplication.getContext().startActivity(intent);
    }
}
