/*
 * Click handler for the shop favorites action bar; its onClick takes no action when the bar is
 * tapped.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

class ShopsActionBarClickListener implements View.OnClickListener {

  final ShopsFavoriteFragment shopsFragment;

  ShopsActionBarClickListener(ShopsFavoriteFragment shopsFragment) {
    this.shopsFragment = shopsFragment;
  }

  @Override
  public void onClick(View v) {
  }
}
