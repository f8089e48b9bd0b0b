/*
 * Holds the data returned for a cancel-order info query: the refund price, the list of reasons,
 * and the optional related-order fields. Each field is a plain slot with a getter and setter and
 * no validation, so any of them is null when the payload leaves it out.
 */
package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.sharedObject.RelationOrderObject;

/**
 * 接口mtop.order.queryCancelOrderInfo 返回（gson解析）对象
 * 
 */
public class CancelOrderInfoData implements IMTOPDataObject{

	/**
	 * 退款金额
	 */
	private String price;
	
	/**
	 * 关联订单属性（可选属性，当问答联动展开后才有的属性）
	 */
	private String relationReason;
	
	/**
	 * 关联订单（可选属性，当问答联动展开后才有的属性）
	 */
	private ArrayList<RelationOrderObject> relationOrders;
	
	/**
	 * 退款原因列表
	 */
	private ArrayList<ReasonsObject> reasons;
	
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
	
	public String getRelationReason() {
		return relationReason;
	}

	public void setRelationReason(String relationReason) {
		this.relationReason = relationReason;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this object. It is
	 * null when the related-order part is absent.
	 */
	public ArrayList<RelationOrderObject> getRelationOrders() {
		return relationOrders;
	}

	public void setRelationOrders(ArrayList<RelationOrderObject> relationOrders) {
		this.relationOrders = relationOrders;
	}

	public ArrayList<ReasonsObject> getReasons() {
		return reasons;
	}

	public void setReasons(ArrayList<ReasonsObject> reasons) {
		this.reasons = reasons;
	}
}
