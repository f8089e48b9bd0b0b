/*
 * Subscription list for the fourth step. Each selection change is recorded in the shared
 * GuideTourFragment.guideShops.
 */
package com.taobao.taoban.ui.guide;

import android.app.Activity;

import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.Shop;
import com.taobao.taoban.ui.findshop.GuideSubscribeView;

import java.util.List;

class SubscribeShopView extends GuideSubscribeView{
    final GuideFourthFragment owner;
    SubscribeShopView(GuideFourthFragment frag, Activity act, List<Shop> list, ImageManager manager) {
        super(act, list, manager);
        owner = frag;
    }

    @Override
    public void onSubscribeChanged(Shop shop, boolean selected) {
        // While guideShops is null, selection changes are ignored.
        if (GuideTourFragment.guideShops != null) {
            GuideTourFragment.guideShops.onShopSelected(shop, selected);
        }
    }
}
