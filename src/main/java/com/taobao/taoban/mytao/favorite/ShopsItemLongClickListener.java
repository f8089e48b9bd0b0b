/*
 * A long press on a shop row stores its data index in selectedPosition and redraws so bindView
 * reveals that row's delete button. It returns true on every path, which keeps the press from also
 * firing the tap listener.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;
import android.widget.AdapterView;

class ShopsItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final ShopsFavoriteFragment shopsFragment;

  ShopsItemLongClickListener(ShopsFavoriteFragment shopsFragment) {
    this.shopsFragment = shopsFragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    position -= shopsFragment.getListView().getHeaderViewsCount();
    if (position != shopsFragment.selectedPosition) {
      shopsFragment.selectedPosition = position;
      shopsFragment.shopsAdapter.notifyDataSetChanged();
    }
    return true;
  }

}
