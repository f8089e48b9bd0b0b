/*
 * Delete-button handler on a shop row: the button's tag holds the data index set in bindView, and
 * a missing tag or a missing item makes the tap do nothing.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;

class ShopsDeleteClickListener implements View.OnClickListener {
  final ShopsFavoriteFragment.ShopsItemViewFactory viewFactory;

  ShopsDeleteClickListener(ShopsFavoriteFragment.ShopsItemViewFactory viewFactory) {
    this.viewFactory = viewFactory;
  }

  @Override
  public void onClick(View v) {
    Integer position = (Integer) v.getTag();
    if (position != null) {
      FavoriteItem item = viewFactory.outer.shopsData.getVisibleItem(position);
      if (item != null) {
        // The item is hidden and the list redrawn before removeFavorite is called, so the row
        // disappears at once; ShopsDeleteCallback later removes it for good or brings it back.
        viewFactory.outer.selectedPosition = -1;
        viewFactory.outer.shopsData.hideItem(item);
        viewFactory.outer.shopsAdapter.notifyDataSetChanged();
        viewFactory.outer.service.removeFavorite(item.id, new ShopsDeleteCallback(this, item));
      }
    }
  }
}
