/*
 * Turns the reply to a batch cart delete into Handler messages: 1003 with the related group list
 * on success, 400 with the ApiResult and arg1 2 when the API rejects the call, and 500 when the
 * request itself fails.
 */
package com.taobao.taoban.mytao.cart;

import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;

import cyvolor.com.taobao.mtop.trade.batchDelBag.BatchDelBagResponse;
import cyvolor.com.taobao.mtop.trade.batchDelBag.Data;

final class BatchDeleteListener implements MultiTaskAsyncDataListener {
	final Handler handler;

	BatchDeleteListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(Object taskKey, String dataId, int totalProgress,
			int currentProgress) {
	}

	@Override
	public void onDataArrive(Object taskKey, ApiResult result) {
		// A null result sends no message at all, so the receiver gets no reply for that request.
		if (result != null) {
			if (result.isSuccess()) {// 请求成功
				if (result.isApiSuccess()) {// 操作成功
					Data data = (Data) ((BatchDelBagResponse) result.data).getData();
					Message msg = Message.obtain();
					msg.what = 1003;
					msg.obj = data.getRelatedGroupList();
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 400;
					msg.obj = result;
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			} else {// 请求失败
				handler.sendEmptyMessage(500);
			}
		}
	}
}
