/*
 * Hides the zoom seek bar when it runs, unless the bar is already hidden or touching is set.
 * scheduleHideSeekBar posts it with a 3000 ms delay.
 */
package com.taobao.imagerecognition.activity;

import android.view.View;

class HideSeekBarTask implements Runnable {
    final CaptureFragment captureFragment;

    HideSeekBarTask(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public void run() {
        if (this.captureFragment.seekBarComponent.getVisibility() == View.VISIBLE && !this.captureFragment.touching) {
            this.captureFragment.seekBarComponent.setVisibility(View.GONE);
        }
    }
}
