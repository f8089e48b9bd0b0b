/*
 * Tracks whether a finger is on the zoom seek bar: ACTION_DOWN sets touching, and ACTION_UP clears
 * it and restarts the hide timer. It returns true for just those two actions, so they never reach
 * the bar's own onTouchEvent; move events still do.
 */
package com.taobao.imagerecognition.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchTipListener implements View.OnTouchListener {
    final CaptureFragment captureFragment;

    TouchTipListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            captureFragment.touching = true;
            handled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            captureFragment.touching = false;
            captureFragment.scheduleHideSeekBar();
            handled = true;
        }
        return handled;
    }
}
