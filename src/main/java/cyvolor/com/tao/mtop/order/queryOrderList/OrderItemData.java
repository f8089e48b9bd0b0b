/*
 * Holds one order from the order list: its id, status, seller, paid amount, the bought items and
 * the operations the order allows. BoughtItemObject and OrderOperateObject are Serializable too,
 * and ArrayList is, so a whole order with both lists can be serialized as one object.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;
import java.util.ArrayList;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

/**
 * 接口mtop.order.queryOrderList 返回的 cell 列表中的一个订单
 */
public class OrderItemData implements IMTOPDataObject, Serializable {

	/**
	 * Fixed value keeps serialized orders compatible across changes to this class.
	 */
	private static final long serialVersionUID = -3938629162994790940L;

	private String orderId;
	private String orderStatus;
	private String sellerId;
	private String sellerNick;
	private String payPrice;
	/**
	 * Null until set; check before iterating. The getter returns the stored list itself, so
	 * changes made through it change this order.
	 */
	private ArrayList<BoughtItemObject> boughtItem;
	/**
	 * Each entry names one operation the order allows; the order of entries is whatever list the
	 * setter was given.
	 */
	private ArrayList<OrderOperateObject> orderOperate;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerNick() {
		return sellerNick;
	}

	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public ArrayList<BoughtItemObject> getBoughtItem() {
		return boughtItem;
	}

	public void setBoughtItem(ArrayList<BoughtItemObject> boughtItem) {
		this.boughtItem = boughtItem;
	}

	public ArrayList<OrderOperateObject> getOrderOperate() {
		return orderOperate;
	}

	public void setOrderOperate(ArrayList<OrderOperateObject> orderOperate) {
		this.orderOperate = orderOperate;
	}
}
