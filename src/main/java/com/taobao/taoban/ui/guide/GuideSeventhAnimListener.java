/*
 * Keeps a package-visible reference to the seventh-step fragment and uses its background field and
 * startAnimations method directly; repeat callbacks do nothing.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chains the seventh step's animations: the background becomes visible when its fade begins, and the lines and texts slide in after it ends.
 */
class GuideSeventhAnimListener implements Animation.AnimationListener {
    final GuideSeventhFragment fragment;

    GuideSeventhAnimListener(GuideSeventhFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible as the fade begins, because a hidden view draws no animation frames.
        fragment.background.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Called on end, not start, so the remaining animations wait for the whole fade.
        fragment.startAnimations();
    }
}
