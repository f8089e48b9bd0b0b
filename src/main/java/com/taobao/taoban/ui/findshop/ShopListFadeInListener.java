/*
 * Listener that, when an animation ends, loads the captured item list into GoodShopFragment's item
 * adapter, shows the item pager at the captured position and fades its container in.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.List;

/**
 * 动画结束后填入数据并淡入显示商品Pager
 * 
 */
class ShopListFadeInListener implements Animation.AnimationListener {
    final GoodShopFragment parent;
    final List pages;
    final int position;

    ShopListFadeInListener(GoodShopFragment fragment, List list, int i) {
        parent = fragment;
        pages = list;
        position = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The adapter gets its items before it is attached, so the pager can open directly at the
        // captured position.
        parent.itemAdapter.setItems(pages);
        parent.itemPagerParent.setVisibility(View.VISIBLE);
        parent.itemPager.setAdapter(parent.itemAdapter);
        parent.itemPager.setCurrentItem(position);
        // Fades from 0.5 to full opacity over 400 ms; the parent's fadeListener receives that
        // animation's events.
        Animation animation1 = new AlphaAnimation(0.5F, 1F);
        animation1.setDuration(400L);
        animation1.setAnimationListener(parent.fadeListener);
        parent.itemPagerParent.startAnimation(animation1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
