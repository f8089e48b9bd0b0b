/*
 * Tap handler for shop rows. After header views are subtracted, a tap on the selected row only
 * clears the selection, while a tap on another row opens that shop's detail on the TYPE_FEATURED
 * tab and passes "店铺详情" to TBS.d.a.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;

class ShopsItemClickListener implements AdapterView.OnItemClickListener {

  final ShopsFavoriteFragment shopsFragment;

  ShopsItemClickListener(ShopsFavoriteFragment shopsFragment) {
    this.shopsFragment = shopsFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    position -= shopsFragment.getListView().getHeaderViewsCount();
    if (position >= 0) {
      if (position == shopsFragment.selectedPosition) {
        // 点击已选中的条目时取消选中
        shopsFragment.selectedPosition = -1;
        shopsFragment.shopsAdapter.notifyDataSetChanged();
      } else {
        FavoriteItem item = shopsFragment.shopsData.getVisibleItem(position);
        if (item != null) {
          // The shop is opened by ownerId together with its title and picture URL, unlike the
          // goods listener, which passes item.id.
          AitaoActivityUtil.startShopDetailWithTab(shopsFragment.getActivity(), item.ownerId, item.title, item.picUrl,
              AitaoActivityUtil.TYPE_FEATURED);
          TBS.d.a("店铺详情");
        }
      }
    }
  }

}
