/*
 * Only the end callback acts: it uses the fragment's avatarCircle and builds a fresh ShopLoadTask,
 * so each end event starts exactly one new load.
 */
package com.taobao.taoban.ui.guide;

import android.view.animation.Animation;

/**
 * When the second step's avatar has faded in, spins its circle and starts loading the guide shops.
 */
class GuideSecondAnimListener implements Animation.AnimationListener {
    final GuideSecondFragment fragment;

    GuideSecondAnimListener(GuideSecondFragment frag) {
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
        // ShopLoadTask is an inner class of the fragment, so it is created through that instance;
        // it is given no arguments.
        fragment.new ShopLoadTask().execute(new Void[0]);
    }
}
