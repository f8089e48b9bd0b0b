/*
 * Handles the cancel button: it runs TaoDialog's cancel listener and then dismisses. With no
 * listener set, the dialog stays open.
 */
package com.taobao.taoban.mytao.misc;

import android.view.View;

class TaoDialogCancelListener implements View.OnClickListener {
    private final TaoDialog owner;

    TaoDialogCancelListener(TaoDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.cancelListener != null) {
            owner.cancelListener.onClick(v);
            owner.dismiss();
        }
    }
}
