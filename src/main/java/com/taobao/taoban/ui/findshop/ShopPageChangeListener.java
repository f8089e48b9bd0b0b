/*
 * Reacts to the upper pager: while it scrolls, the parent layout is redrawn, and on a new
 * selection the lower pager's shops are loaded and the selected look moves from the old page to
 * the new one. At depth 0 it reads the category at the new position, refills searchParams and runs
 * CategoryShopTask; below the root it reads the shop there and runs ShopListTask with its seller
 * id.
 */
package com.taobao.taoban.ui.findshop;

import android.support.v4.view.ViewPager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.model.FindCategoryItem;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.ui.pager.CategoryPagerAdapter;
import com.taobao.taoban.ui.pager.FindShopPagerAdapter;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final GoodShopFragment fragment;

	ShopPageChangeListener(GoodShopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int state, float srts1, int st3) {
		// Redraws the parent on every scroll step so it tracks the moving pages.
		fragment.catPagerParent.invalidate();
	}

	@Override
	public void onPageSelected(int state) {
		fragment.currentIndex = state;
		// Selecting the page that is already current, e.g. page 0 after CategoryListTask sets both
		// indexes to 0, triggers no load.
		if(fragment.currentIndex == fragment.lastIndex) {
			return;
		}
		if(fragment.depth == 0) {
			CategoryPagerAdapter adapter = fragment.categoryAdapter;
			FindCategoryItem cat = adapter.getCategoryItem(fragment.currentIndex);

			fragment.searchParams.categoryId = cat.category;
			fragment.searchParams.type = cat.type;
			fragment.searchParams.keyword = "";
			// Makes shouldShowProgress return true for loads started by swiping.
			fragment.keepLoading = true;
			fragment.new CategoryShopTask().execute(fragment.searchParams);
			fragment.categoryName = cat.categoryName; //记录选中的category name

			((ShopCategoryFragment) adapter.instantiateItem(fragment.catPager, fragment.lastIndex)).setSelectedState(false);
			((ShopCategoryFragment) adapter.instantiateItem(fragment.catPager, state)).setSelectedState(true);
			
			TBS.d.a(CT.Tab, cat.categoryName); //翻页切换

		} else {
			FindShopPagerAdapter adapter = fragment.shopAdapter;
			FindShopItem shop = adapter.getShopItem(fragment.currentIndex);
			fragment.keepLoading = true;
			fragment.new ShopListTask().execute(shop.sellerId);
			
			((ShopCategoryFragment) adapter.instantiateItem(fragment.catPager, fragment.lastIndex)).setSelectedState(false);
			((ShopCategoryFragment) adapter.instantiateItem(fragment.catPager, state)).setSelectedState(true);

			TBS.d.a(CT.Button, "相似店铺");	//相似店铺翻页切换

		}
		// Recorded last so the next selection can clear this page's selected state.
		fragment.lastIndex = fragment.currentIndex;

	}
}
