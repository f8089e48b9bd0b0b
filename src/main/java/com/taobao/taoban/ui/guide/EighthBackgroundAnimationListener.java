/*
 * Animation callback for the eighth guide step that acts on start and end and ignores repeats.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chains the eighth step's animations: bgView becomes visible when its fade begins, and the line and texts slide in after it ends.
 */
class EighthBackgroundAnimationListener implements Animation.AnimationListener {
    final GuideEighthFragment fragment;

    EighthBackgroundAnimationListener(GuideEighthFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set when the animation starts, so bgView appears only once its animation
        // is running.
        fragment.bgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animateIn runs once per end of this animation, so the later slides begin only after the
        // background finishes.
        fragment.animateIn();
    }
}
