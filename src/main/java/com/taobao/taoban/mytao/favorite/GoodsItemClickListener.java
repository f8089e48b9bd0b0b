/*
 * Tap handler for goods rows: a tap on the row that shows its delete button only clears the
 * selection, while a tap on any other row opens that item's detail by id and passes "宝贝详情" to
 * TBS.d.a.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {

  final GoodsFavoriteFragment goodsFragment;

  GoodsItemClickListener(GoodsFavoriteFragment goodsFragment) {
    this.goodsFragment = goodsFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions include header views; with one header, list position 3 is data index 2, and
    // taps on headers go negative and are ignored.
    position -= goodsFragment.getListView().getHeaderViewsCount();
    if (position >= 0) {
      if (position == goodsFragment.selectedPosition) {
        // 点击已选中的条目时取消选中
        goodsFragment.selectedPosition = -1;
        goodsFragment.goodsAdapter.notifyDataSetChanged();
      } else {
        FavoriteItem item = goodsFragment.goodsData.getVisibleItem(position);
        if (item != null) {
          AitaoActivityUtil.startItemDetail(goodsFragment.getActivity(), item.id);
          TBS.d.a("宝贝详情");
        }
      }
    }
  }

}
