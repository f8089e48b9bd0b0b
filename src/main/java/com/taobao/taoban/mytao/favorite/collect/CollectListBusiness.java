/*
 * Loads the user's collect list page by page through one reused CollectListRequest and turns the
 * "collects" array under "data" into FavoriteItem entries. loadNextPage and refresh start a
 * CollectListTask on a SingleTask; the task sets the page parameters, sends the request on the
 * worker thread, parses the reply and passes it to sendListLoadedMessage with its page and load
 * type. Paging is gated by the inherited pageFinsh, rechEnd and pageNum fields.
 */
package com.taobao.taoban.mytao.favorite.collect;

import android.os.Handler;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.mytao.favorite.collect.request.CollectListRequest;
import com.taobao.taoban.model.ItemList;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.PhotoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectListBusiness extends FilteredListBusiness implements
		Handler.Callback {
	private static final String TAG = CollectListBusiness.class.getSimpleName();

	private final int pageSize = 20;

	/**
	 * One instance for all tasks; each task writes its page parameters into it just before
	 * sending.
	 */
	private CollectListRequest request = new CollectListRequest();

	public void loadNextPage() {
		// Starts a page only when the end is not reached and none is in flight; clearing pageFinsh
		// blocks further starts until it is set again.
		if (!rechEnd && pageFinsh) {
			TaoLog.Logd(TAG, "nextPage start");

			pageFinsh = false;
			new SingleTask(new CollectListTask(pageNum, 0), 1).start();
			if (listener != null) {
				listener.startReceive();
			}
			return;
		}
		if (rechEnd) {
			if (listener != null) {
				listener.loadFinish();
			}
		}
	}

	public void refresh() {
		// Resets to the first page without checking pageFinsh, so it can overlap a running
		// next-page task.
		pageFinsh = false;
		pageNum = 0;
		new SingleTask(new CollectListTask(pageNum, 3), 1).start();
		if (listener != null) {
			listener.startReceive();
		}
	}

	class CollectListTask implements Runnable {
		private int page;
		private int loadType;

		CollectListTask(int page, int loadType) {
			this.page = page;
			this.loadType = loadType;
		}

		@Override
		public void run() {
			// Zero-based pageNum becomes a one-based page: pageNum 2 requests page 3 with 20
			// items.
			request.setPageParams(page + 1, pageSize);
			ApiResult2 result = HttpDownloader.requestJsonByHelper(request,
					request);
			ItemList<FavoriteItem> list = new ItemList<FavoriteItem>();
			list.status = result.status;
			list.msg = result.msg;
			if (result.status == 0) {
				try {
					JSONObject json = result.jsonObject;
					// getJSONObject throws when "data" is missing; the outer catch then leaves a
					// list with status 0 and no items.
					JSONObject resultData = json.getJSONObject("data");
					JSONArray items = resultData.optJSONArray("collects");
					if (items != null) {
						// hasMore comes only from emptiness, so any non-empty page (even 5 items)
						// sets it true and the end is found by a later request that returns 0
						// items.
						if (items.length() == 0) {
							list.hasMore = false;
						} else {
							list.hasMore = true;
							list.items = new ArrayList<FavoriteItem>();
							list.totalNum = pageDataList.size() + items.length();
							for (int i = 0; i < items.length(); i++) {
								JSONObject o = items.optJSONObject(i);
								FavoriteItem item = new FavoriteItem();
								try {
									item.title = o.optString("title");
									item.itemId = o.optLong("itemNumId");
									// A missing collectInfoId throws and skips this item; the
									// other fields use opt defaults.
									item.id = o.getString("collectInfoId");
									String pic = o.optString("picurl");
									// An empty picurl leaves picUrl unset rather than setting it
									// to the bare image host.
									if (!TextUtils.isEmpty(pic)) {
										item.picUrl = Constant.IMAGE_HOST
												+ PhotoUtil
														.removeSizeSuffix(pic);
									}
									item.collectorCount = o.optInt("collectorcount");
									item.sellerSum = o.optInt("sellerSum");
									item.ownerId = o.optLong("ownerNumid");
									item.ownerNick = o.optString("ownernick");
									item.mall = o.optBoolean("mall");
								} catch (JSONException e) {
									TaoLog.Loge(TAG, "json parse failed" + e);
									continue;
								}
								list.items.add(item);
							}
						}
					} else {
						list.hasMore = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Sent for every outcome, failure included.
			sendListLoadedMessage(list, page, loadType);
		}
	}
}
