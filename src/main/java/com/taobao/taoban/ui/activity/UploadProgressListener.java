/*
 * Turns the byte counts of an upload into whole-number percentages and publishes them through the
 * owning upload task.
 */
package com.taobao.taoban.ui.activity;

import com.taobao.taoban.data.ProgressEntity;

class UploadProgressListener implements ProgressEntity.ProgressListener{

    final OneTouchUploadPicActivity.UploadPicTask owner;

    UploadProgressListener(OneTouchUploadPicActivity.UploadPicTask owner) {

        this.owner = owner;
    }

    @Override
    public void onProgress(long progress) {
        // Computed in float, then truncated to int; for example, 512 of 2048 bytes gives 25.
        owner.publishProgress((int) (((float) progress / (float) owner.contentLength) * 100));
    }
}
