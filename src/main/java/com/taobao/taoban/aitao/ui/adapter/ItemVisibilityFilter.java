/*
 * A single boolean query keyed by list row position; implementers decide the rule.
 */
package com.taobao.taoban.aitao.ui.adapter;

/**
 * 对listView中的itemView,根据其position进行visibility的过滤。
 */
public interface ItemVisibilityFilter {
	
	public abstract boolean isVisibleAt(int position);
	
}
