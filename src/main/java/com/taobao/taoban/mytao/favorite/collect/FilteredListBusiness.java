/*
 * Keeps a set of hidden items by id over the loaded page data, so items can be hidden and shown
 * again without leaving pageDataList. Position lookups and the size count skip hidden items, and
 * removeItem deletes an item from both the hidden set and the data list.
 */
package com.taobao.taoban.mytao.favorite.collect;

import android.text.TextUtils;

import com.taobao.taoban.mytao.search.business.BaseListBusiness;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FilteredListBusiness extends BaseListBusiness<FavoriteItem> {

	/**
	 * Key: item id; Value: hidden item
	 */
	private ConcurrentHashMap<String, FavoriteItem> hiddenItems = new ConcurrentHashMap<String, FavoriteItem>();

	@Override
	public FavoriteItem getDataItem(int position) {
		return getVisibleItem(position);
	}

	FilteredListBusiness() {
	}

	public FavoriteItem getVisibleItem(int position) {
		// Fast path: with nothing hidden, visible positions equal list indexes.
		if (hiddenItems.size() == 0) {
			// if there is no filtered item
			if (position >= pageDataList.size()) {
				return null;
			}
			return pageDataList.get(position);
		}

		FavoriteItem item;
		int dataIndex = -1;
		// Linear scan counting visible items only: with A, B, C loaded and B hidden, position 1
		// returns C.
		for (int i = 0; i < pageDataList.size(); i++) {
			item = pageDataList.get(i);
			if (hiddenItems.containsKey(item.id)) {
				continue;
			}
			dataIndex++;
			if (dataIndex == position) {
				return item;
			}
		}

		// Null when the position is past the last visible item.
		return null;
	}

	@Override
	public int getDataSize() {
		// Assumes each hidden id matches one loaded item: 10 loaded with 2 hidden gives 8.
		return pageDataList.size() - hiddenItems.size();
	}

	/**
	 * Dropping the hidden entry first keeps getDataSize consistent; only the first item with that
	 * id is removed.
	 */
	public void removeItem(FavoriteItem item) {
		hiddenItems.remove(item.id);
		Iterator<FavoriteItem> it = pageDataList.iterator();
		while (it.hasNext()) {
			if (TextUtils.equals(it.next().id, item.id)) {
				it.remove();
				break;
			}
		}
	}

	public void showItem(FavoriteItem item) {
		hiddenItems.remove(item.id);
	}

	/**
	 * Hiding the same id twice replaces the entry, so the hidden count rises only once.
	 */
	public void hideItem(FavoriteItem item) {
		hiddenItems.put(item.id, item);
	}

}
