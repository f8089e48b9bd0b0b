/*
 * Delete-button handler for one goods row: it reads the row's data index from the button's tag,
 * hides that item at once, then asks service to remove the favorite, leaving the final
 * remove-or-restore to GoodsDeleteCallback.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;

class GoodsDeleteClickListener implements View.OnClickListener {
  final GoodsFavoriteFragment.GoodsItemViewFactory viewFactory;

  GoodsDeleteClickListener(GoodsFavoriteFragment.GoodsItemViewFactory viewFactory) {
    this.viewFactory = viewFactory;
  }

  @Override
  public void onClick(View v) {
    Integer position = (Integer) v.getTag();
    if (position != null) {
      FavoriteItem item = viewFactory.outer.goodsData.getVisibleItem(position);
      if (item != null) {
        // Clearing the selection first means no row still shows a delete button after the redraw
        // below.
        viewFactory.outer.selectedPosition = -1;
        viewFactory.outer.goodsData.hideItem(item);
        viewFactory.outer.goodsAdapter.notifyDataSetChanged();
        viewFactory.outer.service.removeGoodsFavorite(item.id, new GoodsDeleteCallback(this, item));

        TBS.d.a("删除");
      }
    }
  }
}
