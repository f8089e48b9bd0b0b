/*
 * Holds one entry's cart id, item id, SKU id and maximum quantity, all as strings with no parsing
 * or checks.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * 
 * 用于标示相应的json对象
 */
public class ItemHiddenPart implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = 3563448997498152453L;
	private String cartId;
	private String itemId;
	private String skuId;
	/**
	 * Kept as a String, so callers must parse it before comparing it as a number, and it may be
	 * null or not numeric.
	 */
	private String maxQuantity;

	public String getCartId() {
		return cartId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getSkuId() {
		return skuId;
	}

	public String getMaxQuantity() {
		return maxQuantity;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public void setMaxQuantity(String maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

}
