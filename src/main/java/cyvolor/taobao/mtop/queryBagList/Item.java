/*
 * One bag entry, split into display fields, a Price, a Shop, hidden identifiers in ItemHiddenPart
 * and a string map of extra display info; each part is independent and is null until set.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 用于标示相应的json对象
 */
public class Item implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = -4827436909229709337L;
	private ItemDisplayPart itemDisplayPart;

	private Price price;

	private Shop shop;

	/**
	 * The cart, item and SKU ids and the maximum quantity live in this part rather than in the
	 * displayed fields.
	 */
	private ItemHiddenPart itemHiddenPart;

	// 存放附加的显示信息
	private Map<String, String> additionalDisplayPart;

	public ItemDisplayPart getItemDisplayPart() {
		return itemDisplayPart;
	}

	public void setItemDisplayPart(ItemDisplayPart itemDisplayPart) {
		this.itemDisplayPart = itemDisplayPart;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public ItemHiddenPart getItemHiddenPart() {
		return itemHiddenPart;
	}

	public void setItemHiddenPart(ItemHiddenPart itemHiddenPart) {
		this.itemHiddenPart = itemHiddenPart;
	}

	/**
	 * Returns the map reference itself, so changes made through it also change this Item.
	 */
	public Map<String, String> getAdditionalDisplayPart() {
		return additionalDisplayPart;
	}

	public void setAdditionalDisplayPart(
			Map<String, String> additionalDisplayPart) {
		this.additionalDisplayPart = additionalDisplayPart;
	}

}
