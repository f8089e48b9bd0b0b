/*
 * Listener for the fourth step's background fade: the background becomes visible as the fade
 * starts, and the text slide-ins begin through animateTexts once it ends.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

class FourthAnimationListener implements Animation.AnimationListener {
    final GuideFourthFragment fragment;

    FourthAnimationListener(GuideFourthFragment frag) {
        fragment = frag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.bgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.animateTexts();
    }
}
