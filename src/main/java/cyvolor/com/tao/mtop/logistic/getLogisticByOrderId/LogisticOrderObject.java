/*
 * Describes one order in a logistics lookup: its status string, a logistic number and the list of
 * LogisticBagObject bags it shipped in. Every field starts as null until its setter runs.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

public class LogisticOrderObject implements IMTOPDataObject {

	/**
	 * bag list
	 */
	private ArrayList<LogisticBagObject> bagList;

	/**
	 * orderStatus
	 */
	private String orderStatus;

	/**
	 * logistic_no
	 */
	private String logisticNo;

	public String getLogisticNo() {
		return logisticNo;
	}

	public void setLogisticNo(String logisticNo) {
		this.logisticNo = logisticNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * Returns the list reference as stored, so changes to it show in this order.
	 */
	public ArrayList<LogisticBagObject> getBagList() {
		return bagList;
	}

	public void setBagList(ArrayList<LogisticBagObject> bagList) {
		this.bagList = bagList;
	}

}
