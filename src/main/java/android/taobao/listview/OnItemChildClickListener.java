/*
 * Callback for a click on a child view inside a row of a ClickableListRichView.
 */
package android.taobao.listview;

import android.view.View;

/**
 * ClickableListRichView 中列表行子控件被点击时的回调
 */
public interface OnItemChildClickListener {
	public void OnItemChildClick(ClickableListRichView listview, View view);
}
