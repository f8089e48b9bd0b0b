/*
 * Holds the seller's id, nickname, name and telephone for an order detail. Each is a plain String,
 * null until its setter runs, and the class does no checking or formatting.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 交易详情中的卖家信息
 */
public class SellerInfo implements IMTOPDataObject {

	private String sellerId;
	private String sellerNick;
	private String name;
	private String tel;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
