/*
 * Animator listener that keeps the action bar locked while its animation runs. When the animation
 * ends, it sets shown to true, clears the lock and calls hide() if visibility is no longer
 * requested.
 */
package com.taobao.taoban.ui.widget;

import android.animation.Animator;

class HomeActionBarHideListener implements Animator.AnimatorListener {
    final HomeActionBar actionBar;

    HomeActionBarHideListener(HomeActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    @Override
    public void onAnimationStart(Animator animator) {
        actionBar.locked = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        actionBar.shown = true;
        actionBar.locked = false;

        if (!actionBar.visibleRequested) {
            actionBar.hide();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
