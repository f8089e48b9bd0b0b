/*
 * Callback for a click on a child view inside a list row; it passes the adapter that owns the row.
 */
package android.taobao.datalogic;

import android.view.View;

/**
 * 列表行中子控件的点击
 */
public interface OnListItemChildClickListener {
	public void onListItemChildClick(ClickableListBaseAdapter adapter, View view);
}
