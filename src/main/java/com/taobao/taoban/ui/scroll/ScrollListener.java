/*
 * Callback for scroll changes of an ItemDetailScrollView, receiving the new and old left and top
 * offsets.
 */
package com.taobao.taoban.ui.scroll;

import com.taobao.taoban.ui.view.ItemDetailScrollView;

public interface ScrollListener {

	void onScrollChanged(ItemDetailScrollView scrollView, int l, int t, int oldl, int oldt);
}
