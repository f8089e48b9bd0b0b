/*
 * On each click, switches the camera torch to match the checkbox's new checked state. Needs camera
 * to hold a CameraManager created by openCamera.
 */
package com.taobao.imagerecognition.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * 闪光灯开关
 */
class FlashToggleListener implements View.OnClickListener {
    final CaptureFragment captureFragment;

    FlashToggleListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    public void onClick(View v) {
        this.captureFragment.camera.setTorch(((CheckBox) v).isChecked());
    }
}
