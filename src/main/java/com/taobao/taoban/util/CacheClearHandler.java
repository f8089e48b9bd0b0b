/*
 * Runs on the Looper of the thread that built it; each message's what is shown as the percent, so
 * what 40 reads as 40%.
 */
package com.taobao.taoban.util;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the percent sent by CacheClearTask (msg.what) in its dialog.
 */
final class CacheClearHandler extends Handler {

    private final FileUtil.CacheClearTask task;

    CacheClearHandler(FileUtil.CacheClearTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        task.progressDialog.messageView.setText("正在清除缓存" + msg.what + "%");
    }
}
