/*
 * Opens the image picker when the gallery button is tapped; the chosen image comes back through
 * CaptureFragment.onActivityResult.
 */
package com.taobao.imagerecognition.activity;

import android.view.View;

/**
 * 设置打开相册监听事件
 */
class StaticImageClickListener implements View.OnClickListener {

    final CaptureFragment captureFragment;

    StaticImageClickListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }

    public void onClick(View v) {
        this.captureFragment.openImagePicker();
    }

}
