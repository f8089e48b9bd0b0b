/*
 * Holds the receiver's name, phone and address for an order detail as three independent Strings,
 * each null until its setter is called.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 交易详情中的收货信息
 */
public class DeliverInfo implements IMTOPDataObject {

	private String name;
	private String phone;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
