/*
 * Does nothing on click; the alert still closes on its own after its button is pressed.
 */
package com.taobao.taoban.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
