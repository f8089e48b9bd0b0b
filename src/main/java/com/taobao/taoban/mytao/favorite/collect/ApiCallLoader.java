/*
 * Runs favorite add and remove calls on a background SingleTask and hands each ApiResult2 to a
 * ResultCallback on the main thread through the main-looper handler. Add and remove build an
 * ApiCallTask with action "1" or "0"; its run sends a CollectActionRequest and, when that fails
 * with one specific message, sends a CollectStatusRequest and reports that response instead.
 * Removing a goods favorite takes a separate path to the cancel-collect URL, with a login check.
 */
package com.taobao.taoban.mytao.favorite.collect;

import android.os.Looper;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.mytao.favorite.collect.request.CollectActionRequest;
import com.taobao.taoban.mytao.favorite.collect.request.CollectStatusRequest;

import org.json.JSONObject;

public class ApiCallLoader {

	/**
	 * One action request for one collect id; run executes on the worker thread, and the callback
	 * field is read later by ResultNotifier.
	 */
	class ApiCallTask implements Runnable {
		private String collectId;
		private String action;
		ResultCallback callback;

		public ApiCallTask(String collectId, String action,
				ResultCallback callback) {
			this.collectId = collectId;
			this.action = action;
			this.callback = callback;
		}

		@Override
		public void run() {
			CollectActionRequest actionRequest = new CollectActionRequest(
					collectId, action);
			ApiResult2 result = HttpDownloader.requestJsonWithFallback(
					actionRequest.getApiUrl(), actionRequest);
			// Only a status of -1 whose message equals this exact text triggers the status query;
			// any other failure or success goes to the callback unchanged.
			if (result.status == -1) {
				if (TextUtils.equals(result.msg,
						"\u63a5\u53e3\u8c03\u7528\u5931\u8d25")) {
					// the action call failed, so query the collect status instead
					CollectStatusRequest statusRequest = new CollectStatusRequest(
							collectId, action);
					result = HttpDownloader.requestJsonWithFallback(
							statusRequest.getApiUrl(), statusRequest);
					// From here result is the status response: if isCollect is "true" its status
					// is forced to -1, otherwise its own status (for example 0) reaches the
					// caller, and a parse exception leaves it as returned.
					if (result.status == 0) {
						try {
							JSONObject data = result.jsonObject
									.getJSONObject("data");
							if (TextUtils.equals(
									data.getString("isCollect"),
									"true")) {
								// 已收藏
								result.status = -1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// With a null callback the request still runs and the result is dropped.
			if (callback != null) {
				handler.post(new ResultNotifier(this, result));
			}
		}
	}

	/**
	 * Bound to the main looper so every callback runs on the UI thread whichever worker produced
	 * the result.
	 */
	private SafeHandler handler = new SafeHandler(Looper.getMainLooper());

	public void addFavorite(String collectId, ResultCallback callback) {
		new SingleTask(new ApiCallTask(collectId, "1",
				callback), 1).start();
	}

	public void removeFavorite(String collectId, ResultCallback callback) {
		new SingleTask(new ApiCallTask(collectId,
				"0", callback), 1).start();
	}

	/**
	 * 宝贝收藏的删除走 /v1/favorite/cancelCollentItem.do
	 */
	public void removeGoodsFavorite(final String itemId, final ResultCallback callback) {
		new SingleTask(new Runnable() {
			@Override
			public void run() {
				// Long.parseLong throws NumberFormatException for a null or non-numeric itemId,
				// which ends this worker before any request or callback.
				final ApiResult2 result = HttpDownloader.requestJsonWithLoginCheck(UrlBuilder
						.cancelCollectItemUrl(Long.parseLong(itemId)));
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		}, 1).start();
	}

	/**
	 * Called on the main thread with the final result; status -1 marks failure in the paths above.
	 */
	public interface ResultCallback {

		void onResult(ApiResult2 result);

	}
}
