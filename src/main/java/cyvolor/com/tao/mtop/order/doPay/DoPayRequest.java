/*
 * Carries the session id, order id and operation type for one mtop.order.doPay call. Values go in
 * through setters only; the class never reads them back.
 */
package cyvolor.com.tao.mtop.order.doPay;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 付款类操作(我要付款/朋友代付/确认收货)请求参数类, 返回 DoPayResponse
 * 
 */
public class DoPayRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	/**
	 * Static, so every instance uses this version and API name; no setter changes them per call.
	 */
	public final static String version = "1.0";
	public final static String API_NAME = "mtop.order.doPay";

	/**
	 * String参数：Session ID.
	 */
	private String sid;

	/**
	 * 订单Id
	 */
	private String orderId;

	/**
	 * 操作类型, 取 OrderOperateEnum 的 pay / helpPay / confirmGood
	 */
	private String type;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
