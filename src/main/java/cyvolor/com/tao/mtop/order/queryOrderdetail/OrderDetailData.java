/*
 * Data part of the order detail response. It groups the order info, the operation list, the seller
 * info and the delivery info as separate fields, and nothing here checks any link between them.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

/**
 * 查询交易详情接口返回对象.<br>
 * 
 */
public class OrderDetailData implements IMTOPDataObject {

	private OrderInfoObject orderInfo;
	/**
	 * This list fits OrderOperateUtil.hasOperate. For example, hasOperate(getOrderOperate(),
	 * OrderOperateEnum.PAY) is true only if some non-null entry's name equals "pay". A null or
	 * empty list gives false.
	 */
	private ArrayList<OrderOperateObject> orderOperate;
	private SellerInfo sellerInfo;
	private DeliverInfo deliverInfo;

	public OrderInfoObject getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfoObject orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * 获取订单操作列表.<br>
	 * 
	 * @return orderOperate 订单操作列表.
	 */
	public ArrayList<OrderOperateObject> getOrderOperate() {
		return orderOperate;
	}

	/**
	 * 设置订单操作列表.<br>
	 * 
	 * @param orderOperate
	 *            订单操作列表.
	 */
	public void setOrderOperate(ArrayList<OrderOperateObject> orderOperate) {
		this.orderOperate = orderOperate;
	}

	public SellerInfo getSellerInfo() {
		return sellerInfo;
	}

	public void setSellerInfo(SellerInfo sellerInfo) {
		this.sellerInfo = sellerInfo;
	}

	public DeliverInfo getDeliverInfo() {
		return deliverInfo;
	}

	public void setDeliverInfo(DeliverInfo deliverInfo) {
		this.deliverInfo = deliverInfo;
	}

}
