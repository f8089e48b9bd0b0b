/*
 * Implements every Animator.AnimatorListener callback as an empty method, so a subclass only
 * overrides the callbacks it needs.
 */
package com.taobao.taoban.mytao.order;

import com.nineoldandroids.animation.Animator;

public class AnimationListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

}
