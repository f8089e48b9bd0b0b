/*
 * Dialog button handler that only dismisses the dialog whose button was pressed.
 */
package com.taobao.taoban.util;

import android.content.DialogInterface;

/**
 * Dismiss the given dialog
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
