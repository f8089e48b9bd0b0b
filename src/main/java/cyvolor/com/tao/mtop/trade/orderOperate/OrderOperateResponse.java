/*
 * Wraps an OrderOperateData as the data part of the operate response.
 */
package cyvolor.com.tao.mtop.trade.orderOperate;

import android.taobao.apirequest.BaseOutDo;

/**
 * 订单操作后端返回解析类
 * 
 */
public class OrderOperateResponse extends BaseOutDo {
	
	private OrderOperateData data;
	

	public void setData(OrderOperateData data) {
		this.data = data;
	}

	/**
	 * Returns Object, so callers cast it to OrderOperateData. It is null before setData.
	 */
	@Override
	public Object getData() {
		return data;
	}

}
