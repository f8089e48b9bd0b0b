/*
 * Supplies empty start and repeat callbacks, so a subclass writes only onAnimationEnd, which it
 * must implement.
 */
package com.taobao.taoban.aitao.ui.animation;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only act when the animation ends.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);
}
