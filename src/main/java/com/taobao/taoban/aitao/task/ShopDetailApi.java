/*
 * Background task that loads one page of a shop's item list through ShopDetailManager and puts it
 * into a SimilarShopAdapter. onPreExecute disables the optional loading button and shows its
 * spinner. doInBackground then runs either the subscribed query or the sorted query. onPostExecute
 * replaces or appends the adapter data, ends the pull-to-refresh, restores the button and finally
 * calls the callback.
 */
package com.taobao.taoban.aitao.task;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.manager.AitaoShopApi;
import com.taobao.taoban.aitao.ui.adapter.SimilarShopAdapter;
import com.taobao.taoban.manager.ShopDetailManager;
import com.taobao.taoban.model.ShopDetailResult;
import com.taobao.taoban.ui.widget.LoadingButton;

public class ShopDetailApi extends AsyncTask<Void, Void, ShopDetailResult> {

	/**
	 * Called on the main thread after the adapter and widgets have been updated, whatever the
	 * status.
	 */
	public interface ShopDetailCallback {
		void onResult(ShopDetailResult result, PullToRefreshListView listView);
	}

	private int pageSize = 20;
	private int page = 1;
	private SimilarShopAdapter adapter;
	private Context context;
	private Long targetId;
	private boolean subscribedOnly;
	private int sortType;
	private ShopDetailCallback listener;
	private PullToRefreshListView listView;
	private LoadingButton loadingButton;

	@Override
	protected ShopDetailResult doInBackground(Void... params) {
		return fetchShopDetail(params);
	}

	@Override
	protected void onPostExecute(ShopDetailResult result) {
		handleResult(result);
	}

	public ShopDetailApi(Context context, SimilarShopAdapter adapter,
			int sortType, int pageSize, int page, long targetId,
			boolean subscribedOnly, PullToRefreshListView listView,
			LoadingButton loadingButton, ShopDetailCallback listener) {
		this.adapter = adapter;
		this.context = context;
		this.page = page;
		this.pageSize = pageSize;
		this.targetId = targetId;
		this.subscribedOnly = subscribedOnly;
		this.listener = listener;
		// map the list type to the sort type the server expects
		if (sortType == AitaoShopApi.TYPE_ALL) {
			this.sortType = 1;
		}
		if (sortType == AitaoShopApi.TYPE_NEW) {
			this.sortType = 2;
		}
		if (sortType == AitaoShopApi.TYPE_PROMO) {
			this.sortType = 0;
		}
		// SUBSCRIBED keeps the value 3, which fetchShopDetail compares against TYPE_SUBSCRIBED; an
		// input that matches none of the types leaves sortType at its default 0, the same code as
		// PROMO.
		if(sortType == AitaoShopApi.TYPE_SUBSCRIBED){
			this.sortType = 3;
		}
		this.listView = listView;
		this.loadingButton = loadingButton;
	}

	@Override
	protected void onPreExecute() {
		if (loadingButton != null) {
			loadingButton.setClickable(false);
			loadingButton.setLoading(true);
		}
	}

	protected ShopDetailResult fetchShopDetail(Void... params) {
		// Compares the mapped code with TYPE_SUBSCRIBED, which works because both equal 3; the
		// subscribed list uses the flag query with subscribedOnly instead of a sort order.
		if (AitaoShopApi.TYPE_SUBSCRIBED == this.sortType) {
			return ShopDetailManager.getInstance().getShopDetailWithFlag(page,
					pageSize, targetId, subscribedOnly);
		}
		return ShopDetailManager.getInstance().getShopDetail(page, pageSize,
				targetId, sortType);
	}

	protected void handleResult(ShopDetailResult result) {
		// Only a successful, non-empty page changes the adapter; an empty or failed page leaves
		// the items already shown untouched.
		if (result.status == 0 && result.shopItemList != null
				&& result.shopItemList.size() > 0) {
			// Page 1 replaces the list and later pages append, so page must be set correctly to
			// tell a refresh from a load-more.
			if (page == 1) {
				adapter.setAuctionInfos(result.shopItemList);
			} else {
				adapter.appendAuctionInfos(result.shopItemList);
			}
			if (result.hasMore) {
				// Whenever hasMore is set, 20 more items are advertised, independent of the
				// pageSize that was requested.
				adapter.setMoreCount(20);
			} else {
				adapter.setMoreCount(0);
			}
			adapter.notifyDataSetChanged();
		} else if (result.status == 0) {
		}
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if (loadingButton != null) {
			loadingButton.setLoading(false);
			loadingButton.setClickable(true);
		}
		// listener is called without a null check, so every caller must supply one.
		listener.onResult(result, listView);
	}
}
