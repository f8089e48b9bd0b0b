/*
 * Wraps a CancelOrderInfoData as the data part of the response.
 */
package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

import android.taobao.apirequest.BaseOutDo;

/**
 * 订单取消信息响应类
 * 
 */
public class CancelOrderInfoResponse extends BaseOutDo{
	
	private CancelOrderInfoData data;
	
	public void setData(CancelOrderInfoData data) {
		this.data = data;
	}

	/**
	 * Returns Object, so callers cast it to CancelOrderInfoData. It is null before setData is
	 * called.
	 */
	@Override
	public Object getData() {
		return this.data;
	}
	
}
