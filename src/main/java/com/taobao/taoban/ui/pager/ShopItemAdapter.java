/*
 * Pager adapter that builds a ShopItemFragment for each shop item with a shared click listener. It
 * also stores paging state for callers, along with a selected flag and a tracking tag. addItems
 * appends a fetched page onto the current list, or adopts it when none is held, while setItems
 * replaces the list. With no list there are zero pages.
 */
package com.taobao.taoban.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.ui.findshop.ShopItemFragment;

import java.util.List;

public class ShopItemAdapter extends FragmentStatePagerAdapter {
	private List<FindShopItem> items;
	private View.OnClickListener clickListener;
	/**
	 * The selected flag and tracking tag are only stored and returned through the getters and
	 * setters below.
	 */
	private boolean selected;
	private String trackingTag;
	/** 是否还有下一页, 及取下一页用的游标 */
	private boolean hasMore;
	private String cursor;

	public ShopItemAdapter(FragmentManager fm, List<FindShopItem> items,
			View.OnClickListener clickListener) {
		super(fm);
		// The list is kept by reference, so later addItems calls append into the caller's list.
		this.items = items;
		this.clickListener = clickListener;
	}

	public void addItems(List<FindShopItem> items) {
		if (this.items != null) {
			this.items.addAll(items);
		} else {
			this.items = items;
		}
	}

	public void setItems(List<FindShopItem> items) {
		this.items = items;
	}

	public List<FindShopItem> getItems() {
		return items;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTrackingTag() {
		return trackingTag;
	}

	public void setTrackingTag(String trackingTag) {
		this.trackingTag = trackingTag;
	}

	public FindShopItem getShopItem(int index) {
		return items != null ? items.get(index) : null;
	}

	@Override
	public Fragment getItem(int position) {
		// getItemPosition is not overridden here, so on notifyDataSetChanged the pager keeps its
		// existing pages instead of rebuilding them.
		return items != null ? ShopItemFragment.newInstance(items.get(position),
				clickListener)  : null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

}
