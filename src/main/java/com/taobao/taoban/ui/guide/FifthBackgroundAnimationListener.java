/*
 * Holds the fifth-step fragment and reaches straight into its bgView field and animateIn method,
 * so both must stay reachable from this package; repeat callbacks are ignored.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chains the fifth step's animations: bgView becomes visible when its fade begins, and the lines and texts slide in after it ends.
 */
class FifthBackgroundAnimationListener implements Animation.AnimationListener {
    final GuideFifthFragment fragment;

    FifthBackgroundAnimationListener(GuideFifthFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown at start, since a view that is not visible draws none of its animation frames.
        fragment.bgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs on end rather than start, so the slide-ins wait until the fade is fully done.
        fragment.animateIn();
    }
}
