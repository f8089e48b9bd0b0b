/*
 * Animation listener for GoodShopFragment: it hides the small cover when an animation starts and
 * redraws the item and category pager containers when it ends.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画期间不显示缩略图
 * 
 */
class PagerInvalidateListener implements Animation.AnimationListener {
    final GoodShopFragment parent;

    PagerInvalidateListener(GoodShopFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.itemPagerParent.invalidate();
        parent.catPagerParent.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.coverSmall.setVisibility(View.GONE);
    }
}
