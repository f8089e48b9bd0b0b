/*
 * Pager adapter that creates one ShopCategoryFragment per category item, passing the item as the
 * category argument with mode 1 and the shared click listener. The item list starts as null, which
 * gives zero pages. addItems adopts the first list it receives and appends later ones to it.
 */
package com.taobao.taoban.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.taobao.taoban.model.FindCategoryItem;
import com.taobao.taoban.ui.findshop.ShopCategoryFragment;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
	private List<FindCategoryItem> items;

	private View.OnClickListener clickListener;

	public CategoryPagerAdapter(FragmentManager fm,
			View.OnClickListener clickListener) {
		super(fm);
		this.clickListener = clickListener;
	}

	public void addItems(List<FindCategoryItem> items) {
		if (this.items != null) {
			// Later pages are appended into the list that was first passed in, which is the
			// caller's own object.
			this.items.addAll(items);
		} else {
			this.items = items;
		}
	}

	public FindCategoryItem getCategoryItem(int index) {
		return items != null ? items.get(index) : null;
	}

	@Override
	public Fragment getItem(int position) {
		return items != null ? ShopCategoryFragment.newInstance(null,
				items.get(position), 1, clickListener) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
		// so pages are rebuilt from the current items.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

}
