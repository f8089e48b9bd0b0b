/*
 * Shop list on page six that sends each subscribe toggle to the shared guide selection model, so
 * choices made here carry over to later pages.
 */
package com.taobao.taoban.ui.guide;

import android.app.Activity;

import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.Shop;
import com.taobao.taoban.ui.findshop.GuideSubscribeView;

import java.util.List;

class SixthShopPickerAdapter extends GuideSubscribeView
{
  final GuideSixthFragment owner;
  
  SixthShopPickerAdapter(GuideSixthFragment paramGuideSixthFragment, Activity paramActivity, List<Shop> paramList, ImageManager paramImageManager)
  {
    super(paramActivity, paramList, paramImageManager);
    owner = paramGuideSixthFragment;
  }

  @Override
  public void onSubscribeChanged(Shop shop, boolean subscribe) {
    // With no shared model the toggle is dropped instead of throwing.
    if (GuideTourFragment.guideShops != null) {
      GuideTourFragment.guideShops.onShopSelected(shop, subscribe);
    }
  }
}
