/*
 * Fixes the tab argument of RecentShopClickListener at 0; all click handling comes from the parent
 * class.
 */
package com.taobao.taoban.aitao.ui.adapter;

/**
 * Opens the shop detail on its default tab (0) for a row that is neither "new" nor "promotion";
 * otherwise the same as RecentShopClickListener.
 */
class DefaultClickListener extends RecentShopClickListener {

	DefaultClickListener(NewProductAdapter host) {
		super(host, 0);
	}
}
