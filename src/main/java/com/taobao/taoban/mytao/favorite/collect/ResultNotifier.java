package com.taobao.taoban.mytao.favorite.collect;

import com.taobao.taoban.data.ApiResponse;

/**
 * Posted to the main-thread handler so the callback runs on the UI thread; it relies on the task's
 * callback being non-null, which ApiCallTask checks before posting.
 */
class ResultNotifier implements Runnable {
	final ApiCallLoader.ApiCallTask task;
	final ApiResponse result;

	ResultNotifier(ApiCallLoader.ApiCallTask task, ApiResponse result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.callback.onResult(result);
	}
}
