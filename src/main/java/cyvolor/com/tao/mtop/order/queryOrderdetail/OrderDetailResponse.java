/*
 * Wraps an OrderDetailData as the data part of the order detail response.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.apirequest.BaseOutDo;

/**
 * 查询交易详情response<br>
 * 
 * 
 */
public class OrderDetailResponse extends BaseOutDo {
	private OrderDetailData data;

	public void setData(OrderDetailData data) {
		this.data = data;
	}
	/**
	 * Returns Object, so callers cast it to OrderDetailData. It is null before setData.
	 */
	@Override
	public Object getData() {
		return this.data;
	}

}
