/*
 * Describes one bought item inside an order-list entry. Every value, price and quantity included,
 * is kept as a String, so any arithmetic needs parsing first.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;

/**
 * 订单列表中一个订单下购买的一件宝贝
 */
public class BoughtItemObject implements IMTOPDataObject, Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 271516008696256600L;

	private String itemId;
	private String title;
	private String pic;
	private String price;
	/**
	 * A String, so a value like "2" must be parsed before it can be summed; null when unset.
	 */
	private String quantity;
	private String skuDesc;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSkuDesc() {
		return skuDesc;
	}

	public void setSkuDesc(String skuDesc) {
		this.skuDesc = skuDesc;
	}
}
