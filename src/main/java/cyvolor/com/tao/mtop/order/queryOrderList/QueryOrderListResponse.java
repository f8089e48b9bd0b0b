/*
 * Wraps an OrderListData as the data part of the order list response.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.apirequest.BaseOutDo;

/**
 * 
 * 接口mtop.order.queryOrderList 响应类<br>
 * 
 */
public class QueryOrderListResponse extends BaseOutDo {
	private OrderListData data;

	public void setData(OrderListData data) {
		this.data = data;
	}
	/**
	 * Returns Object, so callers cast it to OrderListData. It is null before setData.
	 */
	@Override
	public Object getData() {
		return this.data;
	}

}
