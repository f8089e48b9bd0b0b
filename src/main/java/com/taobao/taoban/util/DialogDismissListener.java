/*
 * Button click handler that closes the dialog it was built with; createNetworkDialog uses it for
 * the cancel button.
 */
package com.taobao.taoban.util;

import android.view.View;

import com.taobao.taoban.ui.dialog.BaseButtonDialog;

final class DialogDismissListener implements View.OnClickListener {

    final BaseButtonDialog dialog;

    DialogDismissListener(BaseButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
