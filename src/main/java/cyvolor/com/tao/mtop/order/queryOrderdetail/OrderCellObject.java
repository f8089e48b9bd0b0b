/*
 * Describes one item line in an order detail: the order it belongs to, item id, title, picture,
 * price, quantity and property text. All are Strings that stay null until set.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 交易详情中的一件宝贝
 */
public class OrderCellObject implements IMTOPDataObject {

	private String orderId;
	private String itemId;
	private String title;
	private String pic;
	/**
	 * A lower-case s followed by an upper-case letter gives the accessor names getSPrice and
	 * setSPrice.
	 */
	private String sPrice;
	private String quantity;
	private String itemProperty;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSPrice() {
		return sPrice;
	}

	public void setSPrice(String sPrice) {
		this.sPrice = sPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getItemProperty() {
		return itemProperty;
	}

	public void setItemProperty(String itemProperty) {
		this.itemProperty = itemProperty;
	}
}
