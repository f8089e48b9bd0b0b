/*
 * Holds the result of a logistics lookup: one wlb string and a list of LogisticOrderObject
 * entries, each carrying its own bags. The setters store the references they are given, and the
 * getters return those same references.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

public class GetLogisticByOrderData implements IMTOPDataObject {
	
	/**
	 * 物流宝号
	 */
	private String wlb;
	
	/**
	 * 订单list
	 */
	private ArrayList<LogisticOrderObject> orderList;

	public String getWlb() {
		return wlb;
	}

	public void setWlb(String wlb) {
		this.wlb = wlb;
	}

	public ArrayList<LogisticOrderObject> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<LogisticOrderObject> orderList) {
		this.orderList = orderList;
	}
	
}
