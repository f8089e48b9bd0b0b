/*
 * When an animation ends, writes the target's resolvedX and resolvedY into its view's left and top
 * margins and reapplies the layout params.
 */
package com.taobao.taoban.util;

import android.view.ViewGroup;
import android.view.animation.Animation;

class MarginAnimationListener implements Animation.AnimationListener {
    final ViewUtil.PositionAnimation target;

    MarginAnimationListener(ViewUtil.PositionAnimation target) {
        this.target = target;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The view's layout params must be MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.view
                .getLayoutParams();
        // Adding 0.5 before truncating rounds: 12.4 gives 12, and 12.5 gives 13.
        params.leftMargin = (int) (target.resolvedX + 0.5F);
        params.topMargin = (int) (target.resolvedY + 0.5F);
        target.view.setLayoutParams(params);
    }

    public void onAnimationRepeat(Animation animation) {
    }

}
