/*
 * Forwards a cancel to TaoDialog's dismissListener if set, then detaches itself so it runs once
 * per show. TaoDialog.show attaches a new instance each time.
 */
package com.taobao.taoban.mytao.misc;

import android.content.DialogInterface;
import android.taobao.util.TaoLog;

class TaoDialogDismissListener implements DialogInterface.OnCancelListener {
    private final TaoDialog owner;

    TaoDialogDismissListener(TaoDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TaoLog.Logd("TBDialog", "onCancle");
        if (owner.dismissListener != null) {
            owner.dismissListener.onCancel(dialog);
        }
        
        owner.dialog.setOnCancelListener(null);
    }
}
