/*
 * Describes one shipped bag: its mail number, carrier name and logistics type, plus two lists, the
 * transit steps and the items packed in the bag. The setters keep the list references they are
 * given and the getters return those same lists, so a caller that changes a returned list changes
 * this object.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

public class LogisticBagObject implements IMTOPDataObject {
	
	/**
	 * mail_no [物流编号：快递公司，有可能是null]
	 */
	private String mailNo;
	
	/**
	 * 快递公司
	 */
	private String partnerName; 
	
	/**
	 * logis_type,物流类型
	 */	
	private String logisType;
	
	/**
	 * 物流进度列表
	 */	
	private ArrayList<LogisticTransitObject> transitList;
	
	/**
	 * 包裹商品列表
	 */	
	private ArrayList<LogisticPackageItemObject> packageItemList;

	
	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}


	public String getLogisType() {
		return logisType;
	}

	public void setLogisType(String logisType) {
		this.logisType = logisType;
	}
	
	/**
	 * Returns null until setTransitList is called; no empty list is created by default.
	 */
	public ArrayList<LogisticTransitObject> getTransitList() {
		return transitList;
	}

	public void setTransitList(ArrayList<LogisticTransitObject> transitList) {
		this.transitList = transitList;
	}

	/**
	 * Returns null until setPackageItemList is called, like the transit list.
	 */
	public ArrayList<LogisticPackageItemObject> getPackageItemList() {
		return packageItemList;
	}

	public void setPackageItemList(
			ArrayList<LogisticPackageItemObject> packageItemList) {
		this.packageItemList = packageItemList;
	}

}
