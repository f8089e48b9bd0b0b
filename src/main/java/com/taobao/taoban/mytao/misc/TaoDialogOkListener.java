/*
 * Handles the OK button: it runs TaoDialog's OK listener and then dismisses the dialog. With no
 * listener set, the click is ignored.
 */
package com.taobao.taoban.mytao.misc;

import android.view.View;

class TaoDialogOkListener implements View.OnClickListener {
    private final TaoDialog owner;

    TaoDialogOkListener(TaoDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.okListener != null) {
            owner.okListener.onClick(v);
            owner.dismiss();
        }
    }
}
