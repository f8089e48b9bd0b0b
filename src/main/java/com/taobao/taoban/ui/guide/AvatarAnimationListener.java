/*
 * Animation callback for the ninth guide step that acts only when the animation ends; start and
 * repeat do nothing.
 */
package com.taobao.taoban.ui.guide;

import android.view.animation.Animation;

/**
 * When the ninth step's avatar has faded in, spins its circle and starts subscribing the picked shops.
 */
class AvatarAnimationListener implements Animation.AnimationListener {
    final GuideNinthFragment fragment;

    AvatarAnimationListener(GuideNinthFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.avatarCircle.startSpinning();
        // SubscribeShopsTask is an inner class of the fragment, so it is created through this
        // fragment instance and runs with no arguments.
        fragment.new SubscribeShopsTask().execute(new Void[0]);
    }
}
