/*
 * A long press on a goods row stores its data index in selectedPosition and redraws, so bindView
 * shows that row's delete button; pressing the already selected row changes nothing.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.statistic.TBS;

class GoodsItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final GoodsFavoriteFragment goodsFragment;

  GoodsItemLongClickListener(GoodsFavoriteFragment goodsFragment) {
    this.goodsFragment = goodsFragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    position -= goodsFragment.getListView().getHeaderViewsCount();
    if (position != goodsFragment.selectedPosition) {
      goodsFragment.selectedPosition = position;
      goodsFragment.goodsAdapter.notifyDataSetChanged();

      TBS.d.a("呼出删除界面");
    }
    // Returning true consumes the long press, so GoodsItemClickListener does not also fire for it.
    return true;
  }

}
