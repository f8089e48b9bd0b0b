/*
 * Adds one listener slot to ListBaseAdapter; subclasses read mOnListItemChildClickListener when
 * wiring child views, and it stays null until the setter runs.
 */
package android.taobao.datalogic;

import android.content.Context;

import java.util.List;

/**
 * 行中子控件可点击的列表适配器: 子控件的点击交给 setOnListItemChlidClickListener 设置的监听者
 */
public abstract class ClickableListBaseAdapter extends ListBaseAdapter {
	protected OnListItemChildClickListener mOnListItemChildClickListener;

	public ClickableListBaseAdapter(Context context, int resource, List<?> objects) {
		super(context, resource, objects);
	}

	public void setOnListItemChlidClickListener(OnListItemChildClickListener listener) {
		mOnListItemChildClickListener = listener;
	}
}
