/*
 * Drives the progress button animation: each message redraws the button, advances the offset and
 * schedules the next frame after frameDelay.
 */
package com.taobao.taoban.ui.view;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressButton button;

    ProgressHandler(ProgressButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        if (button.animating) {
            // 重新绘制界面
            button.invalidate();
            button.offset += button.offsetStep;
            // With start 0, step 10 and max 25, the offset goes to 10, then 20; 30 exceeds 25 and
            // is reset to 0.
            if (button.offset > button.maxOffset) {
                button.offset = button.startOffset;
            }
            // 重新发一个delay
            button.animHandler.sendEmptyMessageDelayed(0, button.frameDelay);
        }
    }
}
