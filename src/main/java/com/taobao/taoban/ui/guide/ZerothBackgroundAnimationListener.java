/*
 * Only the start callback acts; repeat and end are empty, so nothing is chained after this
 * background fade.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the zeroth step's background visible as its fade begins; the other views have their own animations.
 */
class ZerothBackgroundAnimationListener implements Animation.AnimationListener {
    final GuideZerothFragment fragment;

    ZerothBackgroundAnimationListener(GuideZerothFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown at start, because a view that is not visible draws none of its animation frames.
        fragment.bgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
}
