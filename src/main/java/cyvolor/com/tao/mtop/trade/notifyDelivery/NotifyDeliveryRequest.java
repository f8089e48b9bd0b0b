/*
 * Holds the session id and order id for one mtop.trade.notifyDelivery call. Values are only set,
 * never read back inside the class.
 */
package cyvolor.com.tao.mtop.trade.notifyDelivery;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 提醒卖家发货请求参数类, 返回 NotifyDeliveryResponse
 * 
 */
public class NotifyDeliveryRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	/**
	 * Shared by every instance: version 1.0 of this API.
	 */
	public final static String version = "1.0";
	public final static String API_NAME = "mtop.trade.notifyDelivery";

	/**
	 * String参数：Session ID.
	 */
	private String sid;

	/**
	 * 订单Id
	 */
	private String orderId;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
