/*
 * Holds the current prices of one cart entry after a bag change: original, unit, descend and
 * tprice values. All are unparsed Strings, tied to the entry by cartId.
 */
package cyvolor.com.taobao.mtop.trade.deleteBag;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 关联分组中一件宝贝的最新价格, 价格都是字符串
 */
public class Item implements IMTOPDataObject {

	/**
	 * Use this id to find which cart entry the prices belong to.
	 */
	private String cartId;
	private String originalPrice;
	private String unitPrice;
	private String descendPrice;
	/**
	 * Stored as given; the class computes nothing from the other prices.
	 */
	private String tprice;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getDescendPrice() {
		return descendPrice;
	}

	public void setDescendPrice(String descendPrice) {
		this.descendPrice = descendPrice;
	}

	public String getTprice() {
		return tprice;
	}

	public void setTprice(String tprice) {
		this.tprice = tprice;
	}
}
