/*
 * Confirms logout: it closes the dialog, shows the settings screen's progress dialog, then asks
 * the LoginManager singleton to log out and sign in again.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;

class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final BaseButtonDialog dialog;

    LogoutClickListener(SettingActivity activity, BaseButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The progress dialog is shown before the call so it stays visible while logout proceeds.
        activity.showProgressDialog();
        LoginManager.getInstance().logoutAndRelogin();
    }
}
