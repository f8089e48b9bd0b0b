/*
 * Handles the reply to a quantity update for one cart item. The activity's quantityUpdating flag
 * is cleared first. On success it posts 1004 with the related group and newCount in arg2; when the
 * API rejects the call it posts 400 with arg1 3; when the request fails it posts 500.
 */
package com.taobao.taoban.mytao.cart;

import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;

import com.taobao.taoban.mytao.cartBusiness.CartModels.CartItemObject;

import cyvolor.com.taobao.mtop.trade.deleteBag.Data;
import cyvolor.com.taobao.mtop.trade.updateBagCount.UpdateBagCountResponse;

class UpdateCountListener implements MultiTaskAsyncDataListener {
	final CartActivity activity;
	/**
	 * Requested quantity; it is sent back only on success.
	 */
	final int newCount;
	final CartItemObject item;

	UpdateCountListener(CartActivity activity, int newCount,
			CartItemObject item) {
		this.activity = activity;
		this.newCount = newCount;
		this.item = item;
	}

	@Override
	public void onProgress(Object taskKey, String dataId, int totalProgress,
			int currentProgress) {
	}

	@Override
	public void onDataArrive(Object taskKey, ApiResult result) {
		// A null result sends nothing, so the handler gets no message.
		activity.quantityUpdating = false;
		if (result != null) {
			// 对请求返回的结果进行处理
			if (result.isSuccess()) {
				if (result.isApiSuccess()) {
					Data data = (Data) ((UpdateBagCountResponse) result.data)
							.getData();
					Message msg = Message.obtain();
					msg.what = 1004;
					msg.obj = data.getRelatedGroup();
					// arg2 carries the new count, which the handler sets on the edited row.
					msg.arg2 = newCount;
					activity.handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 400;
					msg.arg1 = 3;
					// Here arg2 is the quantity stored on the item, not newCount.
					msg.arg2 = item.getItem().getItemDisplayPart()
							.getQuantity();
					msg.obj = result;
					activity.handler.sendMessage(msg);
				}
			} else {// 请求失败，网络错误
				activity.handler.sendEmptyMessage(500);
			}
		}
	}
}
