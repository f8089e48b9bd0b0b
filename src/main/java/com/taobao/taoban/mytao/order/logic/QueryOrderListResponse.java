/*
 * Wraps the returned order list page; getData hands back the OrderListData that putLstPage casts.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.apirequest.BaseOutDo;

/**
 * 查询订单列表的返回结果
 * 
 */
public class QueryOrderListResponse extends BaseOutDo {
	private OrderListData data;

	public void setData(OrderListData data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
