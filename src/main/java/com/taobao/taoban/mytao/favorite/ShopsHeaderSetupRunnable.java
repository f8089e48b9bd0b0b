/*
 * Runs from the action bar's post queue after setupViews returns. It sets the sticky list's
 * floating bar height from the action bar's height, then attaches shopsAdapter.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

class ShopsHeaderSetupRunnable implements Runnable {

  final ShopsFavoriteFragment shopsFragment;
  final View headerView;

  ShopsHeaderSetupRunnable(ShopsFavoriteFragment shopsFragment, View headerView) {
    this.shopsFragment = shopsFragment;
    this.headerView = headerView;
  }

  @Override
  public void run() {
    shopsFragment.getStickyHeadList().setFloatingBarHeight(headerView.getHeight());
    shopsFragment.getStickyHeadList().setAdapter(shopsFragment.shopsAdapter);
  }
}
