/*
 * Turns gestures on the viewpager into zoom control. Swipe code 3 reveals the hidden seek bar with
 * an animation. Scrolling moves the bar's progress in proportion to the vertical movement.
 * Releasing clears touching and restarts the hide timer.
 */
package com.taobao.imagerecognition.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.imagerecognition.shake.GestureListener;
import com.taobao.imagerecognition.util.LogUtils;
import com.taobao.taoban.R;

class SwipeGestureListener extends GestureListener {
    final CaptureFragment captureFragment;

    SwipeGestureListener(CaptureFragment fragment, Activity activity) {
        super(activity);
        this.captureFragment = fragment;
    }

    @Override
    public void onSwipe(View view, int code) {
        // 上拉界面
        LogUtils.debug(CaptureFragment.TAG,"AA:"+code);
        // Only code 3 acts, and only while the bar is hidden, so repeated swipes do not replay the
        // slide-in animation.
        if (code == 3 && captureFragment.seekBarComponent.getVisibility() != View.VISIBLE) {
            captureFragment.seekBarComponent.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(captureFragment.getActivity(), R.anim.tbir_up_in);
            captureFragment.seekBarComponent.startAnimation(animation);
              captureFragment.scheduleHideSeekBar();
        }
    }

    @Override
    public void onScroll(MotionEvent e1, int moveX, int moveY) {
        // can't hide for touch
        captureFragment.touching = true;
        captureFragment.seekBarComponent.setVisibility(View.VISIBLE);
        // Progress moves by max times moveY divided by the viewpager height. With max 100, height
        // 800 and moveY 200 it moves by 25. Integer division drops moves smaller than 8 pixels
        // here, and SeekBar clamps the result to its range.
        captureFragment.seekBar.setProgress(captureFragment.seekBar.getProgress()
                + captureFragment.seekBar.getMax() * moveY / captureFragment.viewPagerView.getHeight());
        // 刷新seekbar上的进度指示
        captureFragment.seekBar.onSizeChanged(captureFragment.seekBar.getWidth(), captureFragment.seekBar.getHeight(), 0, 0);
    }

    @Override
    public void onRelease() {
        // can hide for touch
        captureFragment.touching = false;
        // Clearing touching first lets the newly scheduled HideSeekBarTask hide the bar.
        captureFragment.scheduleHideSeekBar();
    }

}
