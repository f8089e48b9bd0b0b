/*
 * Handles one page-load result for the shop detail activity's current tab. It dismisses the
 * progress dialog and starts the shop list task if that list is not loaded yet. On a non-zero
 * status or an empty item list, it shows an empty view if the tab has nothing yet, or an error
 * message if the tab already has content. It then updates the tab's loaded flag and page number.
 * currentTab is read when the result arrives, not when the request was made.
 */
package com.taobao.taoban.aitao.ui.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.task.ShopDetailApi;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.model.ShopDetailResult;

class AitaoShopDetailLoadCallback implements ShopDetailApi.ShopDetailCallback {
	final AitaoShopDetailActivity activity;
	final Boolean loadMore;
	/**
	 * The page that was requested; it becomes the tab's current page only when the result status
	 * is 0.
	 */
	final int page;
	
	AitaoShopDetailLoadCallback(AitaoShopDetailActivity activity, Boolean loadMore, int page) {
		this.activity = activity;
		this.loadMore = loadMore;
		this.page = page;
	}
	
	@Override
	public void onResult(ShopDetailResult result, PullToRefreshListView view) {
		activity.dismissProgressDialog();
		
		if (!activity.shopListLoaded) {
			activity.new ShopListTask().execute(new Long[] { activity.sellerId });
		}
		
		// Stays false when currentTab matches none of the four tab constants, so such a result
		// always takes the empty-view branch.
		Boolean tabLoaded = false;
		
		if (activity.currentTab == AitaoApi.TAB_HOT) {
			tabLoaded = activity.hotLoaded;
		}
		if (activity.currentTab == AitaoApi.TAB_NEW) {
			tabLoaded = activity.newLoaded;
		}
		if (activity.currentTab == AitaoApi.TAB_PROMOTION) {
			tabLoaded = activity.promotionLoaded;
		}
		if (activity.currentTab == AitaoApi.TAB_PRICE) {
			tabLoaded = activity.priceLoaded;
		}
		
		
		if ((result.status != 0)
				|| (result.status == 0
						&& result.shopItemList.size() == 0)) {
			if (tabLoaded == false) {
				// nothing shown for this tab yet
				view.setEmptyView(activity
						.createPageView(result.status, result.shopItemList));
			}else {
				activity.showLoadError(result.status, result.shopItemList);
			}
		}
		
		// The loaded flag is set only for calls made with loadMore true, and this happens whatever
		// the status was.
		if (loadMore) {
			if (activity.currentTab == AitaoApi.TAB_HOT) {
				activity.hotLoaded = true;
			}
			if (activity.currentTab == AitaoApi.TAB_NEW) {
				activity.newLoaded = true;
			}
			if (activity.currentTab == AitaoApi.TAB_PROMOTION) {
				activity.promotionLoaded = true;
			}
			if (activity.currentTab == AitaoApi.TAB_PRICE) {
				activity.priceLoaded = true;
			}
		}
		
		if (result.status == 0) {
			if (activity.currentTab == AitaoApi.TAB_HOT) {
				activity.hotPage = page;
			}
			if (activity.currentTab == AitaoApi.TAB_NEW) {
				activity.newPage = page;
			}
			if (activity.currentTab == AitaoApi.TAB_PROMOTION) {
				activity.promotionPage = page;
			}
			if (activity.currentTab == AitaoApi.TAB_PRICE) {
				activity.pricePage = page;
			}
		}
	}
}
