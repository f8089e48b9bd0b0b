/*
 * Sends every progress change, whether user-driven or programmatic such as SwipeGestureListener's,
 * to the camera as a zoom value. Changes are skipped while no CameraManager exists, and starting a
 * drag cancels upOutAnimation.
 */
package com.taobao.imagerecognition.activity;

import android.widget.SeekBar;

import com.taobao.imagerecognition.util.LogUtils;

/**
 * 拉动SeekBar，摄像头放大开关
 */
class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CaptureFragment captureFragment;

    ZoomSeekListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
        // cancel the animation
        this.captureFragment.upOutAnimation.cancel();
    }
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (this.captureFragment.camera != null) {
        	  
            LogUtils.error(CaptureFragment.TAG,"AA:progress"+progress);
            // Progress is passed unchanged, so the bar's max sets the zoom range that reaches
            // setZoom.
            this.captureFragment.camera.setZoom(progress);
        }

    }

}
