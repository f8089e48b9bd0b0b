/*
 * Parameters for rating an order: session id, order id, and main and sub order rate info, all
 * strings, with a static API name and version "2.0".
 */
package cyvolor.com.tao.mtop.order.rate;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 评论订单请求参数类
 * 
 */
public class DoRateRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;
	public final static String version = "2.0";
	public final static String API_NAME = "mtop.order.doRate";

	private String sid;

	/**
	 * A String here, unlike the long orderId in OrderDetailRequest, so a long id must be converted
	 * before setOrderId.
	 */
	private String orderId;

	/**
	 * Rate info is passed as one string for the main order and one for the sub orders. This class
	 * neither builds nor checks their format.
	 */
	private String mainOrderRateInfo;

	private String subOrderRateInfo;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMainOrderRateInfo() {
		return mainOrderRateInfo;
	}

	public void setMainOrderRateInfo(String mainOrderRateInfo) {
		this.mainOrderRateInfo = mainOrderRateInfo;
	}

	public String getSubOrderRateInfo() {
		return subOrderRateInfo;
	}

	public void setSubOrderRateInfo(String subOrderRateInfo) {
		this.subOrderRateInfo = subOrderRateInfo;
	}
}
