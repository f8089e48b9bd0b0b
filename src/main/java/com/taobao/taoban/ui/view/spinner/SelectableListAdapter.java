/*
 * Backs a list whose rows show each item's toString() text, with one row marked as selected.
 * setItems replaces both the list and the selected index, then refreshes the views. getView
 * inflates a new row or reuses one, fills in its label and sets the label's selected state, which
 * the row layout can use to highlight it.
 */
package com.taobao.taoban.ui.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.taoban.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以实现列表项被选单接口的ListAdapter
 * 
 * @param <T>
 */
public abstract class SelectableListAdapter<T> extends BaseAdapter {

	/**
	 * Replaced as a whole by setItems, which stores the caller's list itself rather than a copy.
	 */
	private List<T> items = new ArrayList<T>();
	private int selectedIndex = 0;

	private Context context;
	private LayoutInflater inflater;

	public SelectableListAdapter(Context context) {
		super();
		init(context);
	}

	public void setItems(List<T> items, int selectedIndex) {
		this.items = items;
		// Clamps the index into range: -5 becomes 0, and 7 on a 3-item list becomes 2. An empty
		// list ends with -1, so no row is marked.
		selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
		this.selectedIndex = selectedIndex >= this.items.size() ? this.items
				.size() - 1 : selectedIndex;
		notifyDataSetChanged();
	}

	private void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 列表项单选事件接口
	 * 
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(int position);
	}

	/**
	 * Keeps the row's label in the row view's tag, so a recycled row needs no second findViewById.
	 */
	public static class ViewHolder2 {
		public TextView label;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder2();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		String text = (String) getItem(position);
		viewHolder.label.setText(text);
		if (position == selectedIndex) {
			viewHolder.label.setSelected(true);
		} else {
			viewHolder.label.setSelected(false);
		}
		return convertView;
	}

}
