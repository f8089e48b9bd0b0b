/*
 * Loads the user's favorite items page by page from the favorite item list URL and turns the
 * "auctions" array into FavoriteItem entries. loadNextPage and refresh start an AuctionListTask on
 * a SingleTask and tell the listener; the task parses on the worker thread and passes the list,
 * its page and load type to sendListLoadedMessage. The inherited pageFinsh, rechEnd and pageNum
 * fields gate and number the requests.
 */
package com.taobao.taoban.mytao.favorite.collect;

import android.os.Handler;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.model.ItemList;
import com.taobao.taoban.util.PhotoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionListBusiness extends FilteredListBusiness implements
		Handler.Callback {
	private static final String TAG = AuctionListBusiness.class.getSimpleName();

	private final int pageSize = 20;

	public void loadNextPage() {
		// A task starts only when the end is not reached and no page is in flight; clearing
		// pageFinsh makes repeated calls do nothing until it is set again.
		if (!rechEnd && pageFinsh) {
			TaoLog.Logd(TAG, "nextPage start");

			pageFinsh = false;
			new SingleTask(new AuctionListTask(pageNum, 0), 1).start();
			if (listener != null) {
				listener.startReceive();
			}
			return;
		}
		// At the end only loadFinish fires; while a page is loading and the end is not reached,
		// the call does nothing.
		if (rechEnd) {
			if (listener != null) {
				listener.loadFinish();
			}
		}
	}

	public void refresh() {
		// Unlike loadNextPage this does not check pageFinsh, so it starts even while a next-page
		// task is running.
		pageFinsh = false;
		pageNum = 0;
		new SingleTask(new AuctionListTask(pageNum, 3), 1).start();
		if (listener != null) {
			listener.startReceive();
		}
	}

	/**
	 * 我的淘宝－我的收藏－宝贝
	 * 
	 */
	class AuctionListTask implements Runnable {
		private int page;
		private int loadType;

		AuctionListTask(int page, int loadType) {
			this.page = page;
			this.loadType = loadType;
		}

		@Override
		public void run() {
			ItemList<FavoriteItem> list = new ItemList<FavoriteItem>();
			// pageNum is zero-based and the URL page one-based: pageNum 0 requests page 1 with 20
			// items.
			ApiResult2 result = HttpDownloader
					.requestJsonWithLoginCheck(UrlBuilder
							.getFavoriteItemListUrl(page + 1, pageSize));
			list.status = result.status;
			list.msg = result.msg;
			// On a non-zero status the list carries only status and msg, with no items.
			if (result.status == 0) {
				JSONObject json = result.jsonObject;
				list.hasMore = json.optBoolean("hasMore", false);
				JSONArray auctions = json.optJSONArray("auctions");
				if (auctions != null) {
					list.items = new ArrayList<FavoriteItem>();
					// Count already loaded plus this page, for example 40 + 20 = 60, read from the
					// worker thread.
					list.totalNum = pageDataList.size() + auctions.length();
					for (int i = 0; i < auctions.length(); i++) {
						JSONObject o = auctions.optJSONObject(i);
						FavoriteItem item = new FavoriteItem();
						// A missing price, promotedPrice or auctionId makes getDouble or getString
						// throw, so that item is skipped; the opt fields fall back to defaults.
						try {
							item.title = o.optString("name");
							item.price = (float) o.getDouble("price");
							item.promotedPrice = (float) o.getDouble("promotedPrice");
							item.id = o.getString("auctionId");
							item.picUrl = PhotoUtil.removeSizeSuffix(o
									.optString("url"));
							item.promotedStartTime = o.optLong("promotedStartTime");
							item.presaleStartTime = o.optLong("presaleStartTime");
						} catch (JSONException e) {
							TaoLog.Loge(TAG, "json parse failed" + e);
							continue;
						}
						list.items.add(item);
					}
				}
			}
			// Sent for every outcome, failure included, so the receiver always gets a reply to
			// this request.
			sendListLoadedMessage(list, page, loadType);
		}
	}
}
