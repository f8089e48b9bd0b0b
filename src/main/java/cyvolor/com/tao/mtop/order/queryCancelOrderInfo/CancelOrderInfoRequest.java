/*
 * Holds the session id and order id for one mtop.order.queryCancelOrderInfo call. Values go in
 * through setters only, and nothing in the class reads them back.
 */
package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 订单取消信息请求参数类, 返回 CancelOrderInfoResponse
 * 
 */
public class CancelOrderInfoRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	/**
	 * Static constants, so every request of this class targets version 1.0 of this API.
	 */
	public final static String version = "1.0";
	public final static String API_NAME = "mtop.order.queryCancelOrderInfo";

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
