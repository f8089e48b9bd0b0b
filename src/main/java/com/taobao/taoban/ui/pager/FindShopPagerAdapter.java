/*
 * Pager adapter that produces one ShopCategoryFragment per shop item, passing the item as the shop
 * argument with mode 2 and the shared click listener. setItems replaces the whole list. With no
 * list, getCount returns 0, and getItem and getShopItem return null.
 */
package com.taobao.taoban.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.ui.findshop.ShopCategoryFragment;

import java.util.List;

public class FindShopPagerAdapter extends FragmentStatePagerAdapter {
	private List<FindShopItem> items;
	private View.OnClickListener clickListener;

	public FindShopPagerAdapter(FragmentManager fm,
			View.OnClickListener clickListener) {
		super(fm);
		this.clickListener = clickListener;
	}

	public void setItems(List<FindShopItem> items) {
		this.items = items;
	}

	public List<FindShopItem> getItems() {
		return items;
	}

	public FindShopItem getShopItem(int index) {
		return items != null ? items.get(index) : null;
	}

	@Override
	public Fragment getItem(int position) {
		return items != null ? ShopCategoryFragment.newInstance(
				items.get(position), null, 2, clickListener) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which matches
		// setItems swapping the whole list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

}
