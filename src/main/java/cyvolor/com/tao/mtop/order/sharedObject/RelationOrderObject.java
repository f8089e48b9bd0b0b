/*
 * One entry of CancelOrderInfoData.relationOrders: its biz order id, its price as a string and a
 * detail list of item objects.
 */
package cyvolor.com.tao.mtop.order.sharedObject;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

public class RelationOrderObject implements IMTOPDataObject{
	private String bizOrderId;
	private String price;
	private ArrayList<RelationOrderItemObject> detail;
	public String getBizOrderId() {
		return bizOrderId;
	}
	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Returns the stored list itself, so a caller's edits change this object. It is null when no
	 * detail was set.
	 */
	public ArrayList<RelationOrderItemObject> getDetail() {
		return detail;
	}
	public void setDetail(ArrayList<RelationOrderItemObject> detail) {
		this.detail = detail;
	}
	
}
