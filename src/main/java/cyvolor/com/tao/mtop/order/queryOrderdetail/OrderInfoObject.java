/*
 * Holds the order part of an order detail: two order ids, type, status, total price, postage,
 * creation time and the list of item lines. Money and time stay as the Strings they were set with,
 * so formatting and any sums are left to the caller.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;
import java.util.ArrayList;

/**
 * 交易详情中的订单信息, 金额和时间都按 String 保存
 */
public class OrderInfoObject implements IMTOPDataObject {

	/**
	 * bizOrderId and payOrderId are kept apart; the class never links one to the other.
	 */
	private String bizOrderId;
	private String payOrderId;
	private String type;
	private String orderStatus;
	private String totalPrice;
	private String postFee;
	private String createTime;
	/**
	 * Each element is one OrderCellObject; the list is null until setOrderCell is called.
	 */
	private ArrayList<OrderCellObject> orderCell;

	public String getBizOrderId() {
		return bizOrderId;
	}

	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPostFee() {
		return postFee;
	}

	public void setPostFee(String postFee) {
		this.postFee = postFee;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ArrayList<OrderCellObject> getOrderCell() {
		return orderCell;
	}

	public void setOrderCell(ArrayList<OrderCellObject> orderCell) {
		this.orderCell = orderCell;
	}
}
