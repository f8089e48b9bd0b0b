/*
 * Popup menu that shows a list of strings in a focusable, transparent window sized to its content.
 * The strings reach a StringSpinnerAdapter through setItems. Tapping a row closes the popup and
 * then passes the row's position to the registered listener.
 */
package com.taobao.taoban.ui.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taobao.taoban.R;
import com.taobao.taoban.ui.view.spinner.SelectableListAdapter.OnItemSelectedListener;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 包含列表框的弹出菜单，类似于spinner
 * 
 * 
 */
public class SpinnerPopupWindow extends PopupWindow implements
		OnItemClickListener {
	private Context context;
	private StringSpinnerAdapter adapter;
	private ListView listView;
	private OnItemSelectedListener listener;

	public SpinnerPopupWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private void init() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.spiner_window_layout, null);
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// PopupWindow needs a background drawable to handle outside touches on older platforms; a
		// transparent one keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = new StringSpinnerAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void setItems(String[] menu, int selectedIndex) {
		// Arrays.asList wraps the array without copying it, so later writes to the array show up
		// in the list.
		setItems(Arrays.asList(menu), selectedIndex);
	}

	public void setItems(List<String> menu, int selectedIndex) {
		// A null list, or an index of exactly -1, leaves the current items unchanged; the adapter
		// clamps any other out-of-range index.
		if (menu != null && selectedIndex != -1) {
			adapter.setItems(menu, selectedIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismisses first, so the listener runs with the popup already closed.
		this.dismiss();
		if (listener != null) {
			listener.onItemSelected(position);
		}
	}
}
