/*
 * Drives the scan-line image from viewfinder callbacks. Each draw starts a new endlessly repeating
 * 3000 ms translation from the top down by the viewfinder's height; a stop cancels it and makes
 * the line invisible.
 */
package com.taobao.imagerecognition.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 扫描线的动画效果
 */
class ScanLineAnimator implements ViewfinderView.ViewfinderListener {
    final CaptureFragment captureFragment;

    ScanLineAnimator(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public void onStop() {
        // Relies on onStart having run at least once, since scanLineAnimation is created only
        // there.
        this.captureFragment.scanLineAnimation.cancel();
        this.captureFragment.lineBg.clearAnimation();
        this.captureFragment.lineBg.setVisibility(View.INVISIBLE);
    }

    public void onStart(int finderWidth, int finderHeight) {
        this.captureFragment.scanLineAnimation = new TranslateAnimation(0, 0, 0, finderHeight);
        this.captureFragment.scanLineAnimation.setDuration(3000);
        this.captureFragment.scanLineAnimation.setRepeatCount(Animation.INFINITE);
        this.captureFragment.lineBg.startAnimation(this.captureFragment.scanLineAnimation);
    }
}
