/*
 * Completes a goods delete that GoodsDeleteClickListener began after hiding the item. On status 0
 * the item is removed from goodsData for good; any other status un-hides it and shows a failure
 * toast. The adapter is refreshed in both cases so the list is redrawn from goodsData.
 */
package com.taobao.taoban.mytao.favorite;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.mytao.favorite.collect.ApiCallLoader;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.util.ViewUtil;

class GoodsDeleteCallback implements ApiCallLoader.ResultCallback {
  final GoodsDeleteClickListener parentListener;
  final FavoriteItem item;

  GoodsDeleteCallback(GoodsDeleteClickListener parentListener, FavoriteItem item) {
    this.parentListener = parentListener;
    this.item = item;
  }

  @Override
  public void onResult(ApiResult2 apiResult) {
    if (apiResult.status == 0) {
      parentListener.viewFactory.outer.goodsData.removeItem(item);
    } else {
      parentListener.viewFactory.outer.goodsData.showItem(item);
      ViewUtil.showToast(TaobanApplication.getContext(), "宝贝取消收藏失败,请稍后再试。");
    }
    parentListener.viewFactory.outer.goodsAdapter.notifyDataSetChanged();
  }
}
