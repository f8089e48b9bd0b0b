/*
 * Parsed reply whose item_get_response holds the item; PcDetailBusiness reads its description
 * through getItem_get_response().getItem().getDesc().
 */
package com.taobao.business.topdetail;

import android.taobao.apirequest.top.TopBaseOutDo;

public class TopDetailResponse extends TopBaseOutDo {
	private ItemGetResponse item_get_response;

	public ItemGetResponse getItem_get_response() {
		return item_get_response;
	}

	public void setItem_get_response(ItemGetResponse item_get_response) {
		this.item_get_response = item_get_response;
	}

}
