/*
 * Base for list adapters that hold a list of items and an ImageManager keyed by the context's
 * toString, which is the same key BaseActivity uses for itself. Additions go through the add
 * methods, which change the list under a lock and then notify attached views. getView returns
 * null, so subclasses must override it to render rows.
 */
package com.taobao.taoban.ui.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.taoban.manager.ImageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	/**
	 * Only the three add methods synchronize on this lock; reads and getItems do not.
	 */
	protected Object lock = new Object();
	protected Context context;
	/**
	 * This is never null: a null list passed in is replaced with a new ArrayList, and a non-null
	 * list is kept and changed in place rather than copied.
	 */
	protected List<T> items;
	protected LayoutInflater inflater;
	protected ImageManager imageManager;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		if (items == null) {
			this.items = new ArrayList<T>();
		} else {
			this.items = items;
		}
		inflater = LayoutInflater.from(this.context);
		imageManager = ImageManager.getInstance(this.context.toString());
	}

	public void add(T item) {
		synchronized (lock) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	public void add(int index, T item) {
		synchronized (lock) {
			items.add(index, item);
			notifyDataSetChanged();
		}
	}

	public void addAll(List<T> items) {
		synchronized (lock) {
			// The new items are appended into the held list, which may be the caller's own list
			// from the constructor.
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 子类必须实现
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
