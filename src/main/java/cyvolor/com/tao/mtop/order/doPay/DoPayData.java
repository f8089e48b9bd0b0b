/*
 * Holds the data part of a pay-type reply. The fields are plain holders filled through the setters
 * and stay null until set, so callers check alipayUrl and reason for null before using them.
 */
package cyvolor.com.tao.mtop.order.doPay;

import android.taobao.common.i.IMTOPDataObject;
import java.util.ArrayList;

/**
 * mtop 付款/代付/确认收货接口返回的 data 部分.
 * canPay 按字符串 "true"/"false" 返回, alipayUrl 为空时 reason 说明原因.
 */
public class DoPayData implements IMTOPDataObject {

	/**
	 * A String, not a boolean, so test it with "true".equals(canPay); null means the setter was
	 * never called.
	 */
	private String canPay;
	private String alipayUrl;
	private String reason;
	private ArrayList<String> orderIds;
	private ArrayList<String> orderOutIds;

	public String getCanPay() {
		return canPay;
	}

	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}

	public String getAlipayUrl() {
		return alipayUrl;
	}

	public void setAlipayUrl(String alipayUrl) {
		this.alipayUrl = alipayUrl;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public ArrayList<String> getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(ArrayList<String> orderIds) {
		this.orderIds = orderIds;
	}

	public ArrayList<String> getOrderOutIds() {
		return orderOutIds;
	}

	public void setOrderOutIds(ArrayList<String> orderOutIds) {
		this.orderOutIds = orderOutIds;
	}
}
