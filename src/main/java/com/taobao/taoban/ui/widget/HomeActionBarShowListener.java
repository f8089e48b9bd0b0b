/*
 * Mirror of the hide listener: it locks the action bar while the animation runs. On end it sets
 * shown to false, clears the lock and calls show() if visibility is still requested.
 */
package com.taobao.taoban.ui.widget;

import android.animation.Animator;

class HomeActionBarShowListener implements Animator.AnimatorListener {
    final HomeActionBar actionBar;

    HomeActionBarShowListener(HomeActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    @Override
    public void onAnimationStart(Animator animator) {
        actionBar.locked = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        actionBar.shown = false;
        actionBar.locked = false;
        
        if (actionBar.visibleRequested) {
            actionBar.show();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
