/*
 * Fades the container's outline over 500 ms. It reposts itself on the container, measuring time
 * from container.startTime, and when time runs out it zeroes the alpha and stops the container.
 */
package com.taobao.taoban.ui.view;

import android.view.animation.AnimationUtils;

class FadeOutRunnable implements Runnable {
    final OutlineContainer container;

    FadeOutRunnable(OutlineContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        long delta = AnimationUtils.currentAnimationTimeMillis() - container.startTime;
        if (delta >= 500L) {
            container.outlineAlpha = 0.0F;
            container.invalidate();
            container.stop();
        } else {
            // Progress is reversed before interpolation: at 0 ms the interpolator gets 1 and at
            // 250 ms it gets 0.5, so alpha falls over time.
            container.outlineAlpha = container.interpolator.getInterpolation((1.0F - ((float) delta / 500)));
            container.invalidate();
            // Schedules the next frame about 16 ms later.
            container.postDelayed(container.fadeOutRunnable, 16L);
        }
    }
}
