/*
 * Runs when the animation that opens the shop list ends. It hides the large cover, rebuilds the
 * category pager from the item adapter's items at the saved index and marks that page selected,
 * and fades the pager in. It then empties the item adapter and starts ShopListTask for the seller
 * of the saved item.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.ui.pager.FindShopPagerAdapter;

/**
 * 弹出商品Pager的动画结束时对Page数据进行处理
 * 
 */
class ShopListAnimationEndListener implements Animation.AnimationListener {
    final GoodShopFragment parent;

    ShopListAnimationEndListener(GoodShopFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.coverLarge.setVisibility(View.GONE);
        // Drops the bitmap reference along with hiding the view.
        parent.coverLarge.setImageBitmap(null);
        parent.currentIndex = parent.savedItemIndex;
        parent.lastIndex = parent.currentIndex;
        parent.shopAdapter = new FindShopPagerAdapter(parent.getFragmentManager(), parent);
        parent.shopAdapter.setItems(parent.itemAdapter.getItems());
        parent.catPager.setAdapter(parent.shopAdapter);
        parent.catPager.setCurrentItem(parent.savedItemIndex);
        ((ShopCategoryFragment) parent.shopAdapter.instantiateItem(parent.catPager, parent.currentIndex))
                .setSelectedState(true);
        // Read from shopAdapter while the item list is still set; itemAdapter is emptied further
        // down.
        FindShopItem findShopItem = parent.shopAdapter.getShopItem(parent.savedItemIndex);
        parent.backImg.setVisibility(View.VISIBLE);
        Animation animation1 = new AlphaAnimation(0.1F, 1F);
        // Fades the category pager from 0.1 to full opacity over 400 ms.
        animation1.setDuration(400L);
        parent.catPagerParent.startAnimation(animation1);
        parent.itemAdapter.setItems(null);
        parent.itemAdapter.notifyDataSetChanged();
        parent.keepLoading = true;
        // Loads the shop list for the seller of the item at savedItemIndex.
        parent.new ShopListTask().execute(new Long[]{findShopItem.sellerId});
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
