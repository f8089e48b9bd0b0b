/*
 * Finishes a shop delete that ShopsDeleteClickListener started after hiding the row. Status 0
 * drops the item from shopsData; any other status restores it to view and shows a failure toast.
 * In both cases the adapter is notified afterwards so the list is redrawn from shopsData.
 */
package com.taobao.taoban.mytao.favorite;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.mytao.favorite.collect.ApiCallLoader;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.util.ViewUtil;

class ShopsDeleteCallback implements ApiCallLoader.ResultCallback {
  final ShopsDeleteClickListener parentListener;
  final FavoriteItem item;

  ShopsDeleteCallback(ShopsDeleteClickListener parentListener, FavoriteItem item) {
    this.parentListener = parentListener;
    this.item = item;
  }

  @Override
  public void onResult(ApiResult2 apiResult) {
    if (apiResult.status == 0) {
      parentListener.viewFactory.outer.shopsData.removeItem(item);
    } else {
      parentListener.viewFactory.outer.shopsData.showItem(item);
      ViewUtil.showToast(TaobanApplication.getContext(), "店铺取消收藏失败,请稍后再试。");
    }
    parentListener.viewFactory.outer.shopsAdapter.notifyDataSetChanged();
  }

}
