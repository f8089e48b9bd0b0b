/*
 * Click handler for the goods favorites action bar; its onClick takes no action when the bar is
 * tapped.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {

  final GoodsFavoriteFragment fragment;

  ActionBarClickListener(GoodsFavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
  }
}
