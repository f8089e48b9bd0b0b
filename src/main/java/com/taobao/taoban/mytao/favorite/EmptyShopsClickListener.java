/*
 * Handles the empty-list button on the shop favorites screen: it opens
 * ShopSubscribeManagementActivity from the tapped view's context, then finishes the host activity
 * so this screen leaves the back stack.
 */
package com.taobao.taoban.mytao.favorite;

import android.content.Intent;
import android.view.View;

import com.taobao.taoban.aitao.ui.activity.ShopSubscribeManagementActivity;

class EmptyShopsClickListener implements View.OnClickListener {
  final ShopsFavoriteFragment shopsFragment;

  EmptyShopsClickListener(ShopsFavoriteFragment shopsFragment) {
    this.shopsFragment = shopsFragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(v.getContext(), ShopSubscribeManagementActivity.class);
    v.getContext().startActivity(intent);
    shopsFragment.getActivity().finish();
  }
}
