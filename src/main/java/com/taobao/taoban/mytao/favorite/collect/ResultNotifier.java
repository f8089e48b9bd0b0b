/*
 * Runnable posted to the main-thread handler that hands a finished ApiCallTask result to that
 * task's callback.
 */
package com.taobao.taoban.mytao.favorite.collect;

import com.taobao.taoban.data.ApiResult2;

class ResultNotifier implements Runnable {
	final ApiCallLoader.ApiCallTask task;
	final ApiResult2 result;

	ResultNotifier(ApiCallLoader.ApiCallTask task, ApiResult2 result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.callback.onResult(result);
	}
}
