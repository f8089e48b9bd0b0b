/*
 * Posted from setupViews onto the action bar, so it runs after that call has returned rather than
 * while the bar still has height 0. It sets the sticky list's floating bar height from the bar,
 * then attaches goodsAdapter.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

class GoodsHeaderSetupRunnable implements Runnable {

  final GoodsFavoriteFragment goodsFragment;
  final View headerView;

  GoodsHeaderSetupRunnable(GoodsFavoriteFragment goodsFragment, View headerView) {
    this.goodsFragment = goodsFragment;
    this.headerView = headerView;
  }

  @Override
  public void run() {
    goodsFragment.getStickyHeadList().setFloatingBarHeight(headerView.getHeight());
    goodsFragment.getStickyHeadList().setAdapter(goodsFragment.goodsAdapter);
  }
}
