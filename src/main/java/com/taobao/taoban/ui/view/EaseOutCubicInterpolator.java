/*
 * Eases progress out along the cubic curve 1 + (t - 1)^3, which moves fast at first and settles at
 * 1.
 */
package com.taobao.taoban.ui.view;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator {
    final OutlineContainer container;

    EaseOutCubicInterpolator(OutlineContainer container) {
        this.container = container;
    }

    @Override
    public float getInterpolation(float input) {
        // For t = 0.5, t becomes -0.5, its cube is -0.125 and the result is 0.875; t = 0 gives 0
        // and t = 1 gives 1.
        input -= 1.0F;
        return 1.0F + input * (input * input);
    }
}
