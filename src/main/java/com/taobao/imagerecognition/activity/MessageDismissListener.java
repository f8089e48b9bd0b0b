/*
 * Undoes showMessage when the message text is tapped. It hides the text, shows the viewpager,
 * posts the restart message, and redraws the viewfinder so the scan line starts again.
 */
package com.taobao.imagerecognition.activity;

import android.view.View;

class MessageDismissListener implements View.OnClickListener {
    final CaptureFragment captureFragment;

    MessageDismissListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        this.captureFragment.viewPagerView.setVisibility(View.VISIBLE);
        captureFragment.sendRestartMessage();
        captureFragment.refreshViewfinder();
    }
}
